/*
 * Reports the outcome of deleting a comment: it closes the progress dialog, shows a toast or an
 * error snackbar, and passes DeleteSuccess or Failure to the callback. It takes the
 * ModifyCommentDialog as its argument so it can be handed to uiThread.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import android.app.Activity
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.showSnackbar

internal class DeleteResultHandler(
        private val dialog: MaterialDialog,
        private val success: Boolean,
        private val activity: Activity,
        private val onResult: (CommentResult) -> Unit
) : (ModifyCommentDialog) -> Unit {

    override fun invoke(modifyDialog: ModifyCommentDialog) {

        // Dismissed first on both paths, so the progress dialog never stays open.
        dialog.dismiss()

        if (success) {
            Toast.makeText(
                    activity,
                    R.string.successDeletingComment,
                    Toast.LENGTH_SHORT
            ).show()
            onResult(CommentResult.DeleteSuccess)
        } else {

            activity.showSnackbar(R.string.errorDeletingComment)
            onResult(CommentResult.Failure)
        }
    }
}
