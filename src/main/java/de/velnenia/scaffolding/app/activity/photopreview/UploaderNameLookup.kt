/*
 * Resolves the display name of a file entry's uploader through EmployeeEntry.fetchNameSafe.
 */
package de.velnenia.scaffolding.app.activity.photopreview

import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.database.WorkingOrderFileEntry

class UploaderNameLookup(private val entry: WorkingOrderFileEntry) {
    suspend fun run(): String {
        // Throws NullPointerException if the entry has no uploader.
        val uploaderDangerous = entry.uploader!!
        return EmployeeEntry.fetchNameSafe(uploaderDangerous)
    }
}
