package app.anchor.ui

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import app.res.AppResources

/**
 * Non-cancelable confirmation. onDiscard runs only on OK, and Cancel just closes the dialog.
 */
object DiscardDialog {

    /**
     * Show a [AlertDialog] to confirm the user wants to discard.
     *
     * @param context The context.
     * @param onDiscard The callback to discard.
     */
    fun show(
        context: Context,
        onDiscard: () -> Unit,
    ) {
        AlertDialog.Builder(context)
            .setTitle(AppResources.discardTitle)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok) { dialog, which -> onDiscardClick(onDiscard, dialog, which) }
            .setNegativeButton(android.R.string.cancel, ::onCancelClick)
            .show()
    }

    /**
     * Trigger the passed in [onDiscard] callback.
     */
    private fun onDiscardClick(
        onDiscard: () -> Unit,
        dialog: DialogInterface?,
        which: Int,
    ): Unit = onDiscard()

    /**
     * [AlertDialog] cancel clicked callback - do nothing.
     */
    private fun onCancelClick(
        dialog: DialogInterface?,
        which: Int,
    ) {
        // Nothing to do here
    }
}
