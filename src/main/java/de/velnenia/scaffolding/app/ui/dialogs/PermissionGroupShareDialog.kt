package de.velnenia.scaffolding.app.ui.dialogs

import android.content.Context
import androidx.annotation.StringRes
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.PermissionGroup
import de.velnenia.scaffolding.app.utilities.extensions.getPositiveButton
import de.velnenia.scaffolding.app.utilities.extensions.indexOfFirstOrNull
import de.velnenia.scaffolding.app.utilities.extensions.onNeutral_
import de.velnenia.scaffolding.app.utilities.extensions.onPositive_
import de.velnenia.scaffolding.app.utilities.extensions.s

/**
 * Lets the user choose which of the given [groups] to share with.
 *
 * If [groups] is empty, [onExternalShareAction] is invoked right away instead.
 */
class PermissionGroupShareDialog(
    val ctx: Context,
    @StringRes val titleRes: Int,
    val groups: List<PermissionGroup>,
    val initialSelection: List<Int> = emptyList(),
    val onInternalShareAction: (List<Int>) -> Unit,
    val onExternalShareAction: (() -> Unit)? = null,
) {
    /**
     * Maps group ids from initialSelection to list positions. Ids with no matching group are
     * dropped silently.
     */
    private fun displayShareDialog(groups: List<PermissionGroup>) {
        val initialIndices = mutableListOf<Int>().apply {
            initialSelection.forEach { groupId ->
                val index = groups.indexOfFirstOrNull { it.id.toInt() == groupId }
                index?.let {
                    this.add(it)
                }
            }
        }

        MaterialDialog.Builder(ctx)
            .items(groups.map { it.name })
            .alwaysCallMultiChoiceCallback()
            .itemsCallbackMultiChoice(initialIndices.toTypedArray(), ::updatePositiveButtonState)
            .title(titleRes.s())
            .onPositive_(R.string.permissionGroupShareDialogAllow.s()) {
                // Maps the chosen positions back to group ids. A null selection yields an empty
                // list.
                onInternalShareAction((it.selectedIndices ?: arrayOf()).map { groups[it].id.toInt() })
            }
            .negativeText(R.string.cancel.s())
            .apply {
                // The share button is only added when an external action was given.
                onExternalShareAction?.let { action ->
                    neutralText(R.string.share)
                    onNeutral_ { action() }
                }
            }
            .build()
            .apply {

                // disabled only on first display if no selection has been made at all
                getPositiveButton().isEnabled = !initialIndices.isEmpty()
            }.show()
    }

    private fun updatePositiveButtonState(dialog: MaterialDialog, integers: Array<Int>, sequences: Array<CharSequence>): Boolean {

        // called whenever the user changes the selection; sharing is only
        // allowed while a selection has been made
        dialog.getPositiveButton().isEnabled = !integers.isEmpty()
        // Returning true accepts the changed selection.
        return true
    }

    /**
     * With no groups and no external action, nothing is shown or invoked.
     */
    init {
        if (groups.isEmpty()) {

            // no permission groups to offer sharing to, go straight to
            // the external share action
            onExternalShareAction?.invoke()
        } else {
            displayShareDialog(groups)
        }
    }
}
