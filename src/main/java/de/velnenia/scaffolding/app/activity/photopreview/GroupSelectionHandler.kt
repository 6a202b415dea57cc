/*
 * Adapts a group selection to the activity: the selected group list and the captured file entry go
 * to uploadGroupPermissions.
 */
package de.velnenia.scaffolding.app.activity.photopreview

import de.velnenia.scaffolding.app.database.WorkingOrderFileEntry

class GroupSelectionHandler(private val entry: WorkingOrderFileEntry, private val activity: PhotoPreviewActivity): (List<Int>) -> Unit {
    override fun invoke(selectedGroups: List<Int>) {
        activity.uploadGroupPermissions(entry, selectedGroups)
    }
}
