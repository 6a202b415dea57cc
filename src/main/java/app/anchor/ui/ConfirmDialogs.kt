/*
 * Shows a two-button alert dialog built from string resources. Only the positive button runs
 * onConfirmed, while the standard cancel button just closes the dialog.
 */
package app.anchor.ui

import android.app.Activity
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog

object ConfirmDialogs {

    fun showConfirmDialog(
        activity: Activity,
        @StringRes titleRes: Int,
        @StringRes messageRes: Int,
        @StringRes confirmRes: Int,
        onConfirmed: () -> Unit,
    ) {
        AlertDialog.Builder(activity).apply {
            setTitle(titleRes)
            setMessage(messageRes)
            setPositiveButton(confirmRes) { _, _ -> onConfirmed() }
            setNegativeButton(android.R.string.cancel, null)
            show()
        }
    }
}
