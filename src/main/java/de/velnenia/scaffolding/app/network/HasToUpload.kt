/*
 * Holds an upload check's result: whether anything is pending, plus its non-priority photos.
 */
package de.velnenia.scaffolding.app.network

import de.velnenia.scaffolding.app.database.PhotoEntry

data class HasToUpload(val anything: Boolean,
                       val nonPriorityPhotos: List<PhotoEntry>)
