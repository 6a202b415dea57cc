package de.velnenia.scaffolding.app.ui.dialogs

import android.app.Activity
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.QrCodeEntry
import de.velnenia.scaffolding.app.database.ResourceEntry
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState
import de.velnenia.scaffolding.app.ui.fullscreendialogs.launchFullscreenDialog
import de.velnenia.scaffolding.app.ui.resourceadministration.CreateEditResourceResult

/**
 * The actions of a long press on a resource in the list: edit it (with the permission; [onEdited]
 * runs once the edit was saved) and manage its codes (with the permission to see them).
 */
class ResourceLongClickDialog(resource: ResourceEntry, act: Activity, onEdited: () -> Unit) {

    init {
        val rows = mutableListOf<IconRow>()
        if (can(Permission.adm_res_edit)) {
            rows.add(IconRow(R.drawable.pencil, act.getString(R.string.editResource), R.color.secondaryText) { dialog ->
                dialog.dismiss()
                launchFullscreenDialog(act, DialogState.CreateEditResource(resource.id)) {
                    if ((it as CreateEditResourceResult).rnr != null) onEdited()
                }
            })
        }
        if (can(Permission.adm_qr_codes_view)) {
            rows.add(IconRow(R.drawable.qrcode, act.getString(R.string.codes), R.color.secondaryText) { dialog ->
                dialog.dismiss()
                act.startAs(ActivityState.ManageCodesState(resource.id, QrCodeEntry.Type.Resources.string))
            })
        }
        showIconListDialog("${resource.id} - ${resource.kurzname}", rows, act)
    }
}
