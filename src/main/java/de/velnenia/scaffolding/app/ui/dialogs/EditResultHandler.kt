/*
 * Reports the outcome of editing a comment: it closes the progress dialog, then either shows an
 * error snackbar and signals Failure, or shows a toast and passes the returned entry on as
 * EditSuccess.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import android.app.Activity
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.CommentEntry
import de.velnenia.scaffolding.app.utilities.showSnackbar

internal class EditResultHandler(
        private val dialog: MaterialDialog,
        private val comment: CommentEntry?,
        private val activity: Activity,
        private val onResult: (CommentResult) -> Unit
) : (ModifyCommentDialog) -> Unit {

    override fun invoke(modifyDialog: ModifyCommentDialog) {
        dialog.dismiss()

        // A null entry is the only failure signal checked here.
        if (comment == null) {
            activity.showSnackbar(R.string.errorEditingComment)

            onResult(CommentResult.Failure)
        } else {

            Toast.makeText(
                    activity,
                    R.string.successEditingComment,
                    Toast.LENGTH_SHORT
            ).show()
            onResult(CommentResult.EditSuccess(comment))
        }
    }
}
