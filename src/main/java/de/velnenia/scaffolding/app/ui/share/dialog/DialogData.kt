/*
 * Holds one file queued in the share dialog, with the metadata entered for it and the FileType
 * that picks its preview.
 */
package de.velnenia.scaffolding.app.ui.share.dialog

import android.net.Uri
import de.velnenia.scaffolding.app.database.PermissionGroup
import de.velnenia.scaffolding.app.database.labels.LabelEntry

data class DialogData(
    val imageUri: Uri,
    val name: String,
    val extension: String,
    val description: String,
    val labels: List<LabelEntry>,
    val type: FileType,
    val permissionGroups: List<PermissionGroup>,
)
