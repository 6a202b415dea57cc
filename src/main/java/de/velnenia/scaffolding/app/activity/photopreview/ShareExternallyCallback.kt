/*
 * A no-argument callback that, when invoked, asks the activity to share the captured file entry
 * externally.
 */
package de.velnenia.scaffolding.app.activity.photopreview

import de.velnenia.scaffolding.app.database.WorkingOrderFileEntry

class ShareExternallyCallback(private val entry: WorkingOrderFileEntry, private val activity: PhotoPreviewActivity): () -> Unit {
    override fun invoke() {
        activity.shareExternally(entry)
    }
}
