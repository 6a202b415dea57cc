/*
 * Shows a small menu for one existing comment, with an edit row and a delete row, each leading to
 * a follow-up dialog. Choosing a row dismisses the menu. Confirming the follow-up opens a progress
 * dialog and runs editComment or deleteComment inside asyn. The result then goes to
 * EditResultHandler or DeleteResultHandler on the UI thread, which close the progress dialog,
 * notify the user and call onResult. The menu's MaterialDialog lives in a lateinit field that must
 * be set before any row is clicked.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import android.app.Activity
import android.text.InputType
import android.view.View
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.CommentEntry
import de.velnenia.scaffolding.app.database.CommentResourceType
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.network.deleteComment
import de.velnenia.scaffolding.app.network.editComment
import de.velnenia.scaffolding.app.utilities.asyn
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.onPositive_
import de.velnenia.scaffolding.app.utilities.extensions.text
import de.velnenia.scaffolding.app.utilities.view.createProgressDialog
import de.velnenia.scaffolding.app.utilities.view.iconRowLeft
import io.realm.Realm
import kotlin.properties.Delegates
import org.jetbrains.anko.UI
import org.jetbrains.anko.uiThread
import org.jetbrains.anko.verticalLayout

class ModifyCommentDialog(
        comment: CommentEntry,
        act: Activity,
        commentType: CommentResourceType,
        onResult: (CommentResult) -> Unit
) {

    /**
     * Assigned by buildDialog during init and read by the row click handlers to dismiss the menu.
     */
    private lateinit var dialog: MaterialDialog

    init {
        val views = createView(act, comment, this, onResult, commentType)
        MaterialDialog.Builder(act)
                .title(R.string.comment)
                .customView(views.root, false)
                .buildDialog(this)
                .show()
    }

    private fun MaterialDialog.Builder.buildDialog(dialog: ModifyCommentDialog): MaterialDialog {
        val built = build()
        // Stores the built dialog before show() is called, so a row click always finds the
        // lateinit field set.
        dialog.dialog = built
        return built
    }

    private fun createView(
            act: Activity,
            comment: CommentEntry,
            dialog: ModifyCommentDialog,
            onResult: (CommentResult) -> Unit,
            commentType: CommentResourceType
    ): DialogViews {

        // use closes the Realm instance after the lookup; the creator's name is resolved once here
        // and reused as the delete dialog's title.
        val name = Realm.getDefaultInstance().use {
            EmployeeEntry.fetchNameSafe(comment.createdBy, it)
        }

        // notNull delegates throw if read before assignment; both are assigned synchronously
        // inside the UI builder below, before DialogViews is created.
        var editView: View by Delegates.notNull()
        var deleteView: View by Delegates.notNull()

        val root = act.UI {

            verticalLayout {
                editView = iconRowLeft(R.string.edit, imageRes = R.drawable.pencil, tintRes = R.color.accent) {
                    dialog.dialog.dismiss()
                    displayEditDialog(comment, act, dialog, onResult)
                }

                deleteView = iconRowLeft(R.string.delete, imageRes = R.drawable.delete, tintRes = R.color.accent) {
                    dialog.dialog.dismiss()
                    displayDeleteDialog(act, comment, dialog, commentType, onResult, name)
                }
            }
        }.view

        return DialogViews(root, editView, deleteView)
    }

    private fun displayDeleteDialog(
            act: Activity,
            comment: CommentEntry,
            dialog: ModifyCommentDialog,
            commentType: CommentResourceType,
            onResult: (CommentResult) -> Unit,
            name: String
    ) {
        // The dialog shows the creator's name and the comment text; only the positive button
        // triggers the delete, while cancel just closes it.
        MaterialDialog.Builder(act)
                .title(name)
                .content(comment.text)
                .alwaysCallInputCallback()
                .negativeText(R.string.cancel)
                .onPositive_(R.string.deleteComment) { _ ->
                    performDelete(
                            activity = act,
                            dialog = dialog,
                            comment = comment,
                            commentType = commentType,
                            onResult = onResult
                    )
                }.show()
    }

    private fun performDelete(
            activity: Activity,
            dialog: ModifyCommentDialog,
            comment: CommentEntry,
            commentType: CommentResourceType,
            onResult: (CommentResult) -> Unit
    ) {
        // The progress dialog is passed to DeleteResultHandler, which dismisses it whatever the
        // outcome.
        val progress = createProgressDialog(
                R.string.uploadingChanges.s(),
                activity
        )

        dialog.asyn {
            val success = deleteComment(comment, commentType)
            // Only the boolean from deleteComment decides success; the handler runs via uiThread,
            // so the toast or snackbar is shown from the UI thread.
            uiThread(DeleteResultHandler(progress, success, activity, onResult))
        }
    }

    private fun displayEditDialog(
            comment: CommentEntry,
            act: Activity,
            dialog: ModifyCommentDialog,
            onResult: (CommentResult) -> Unit
    ) {
        // Captured once, so the input callback compares against the text the dialog opened with
        // while the user types.
        val oldText = comment.text
        MaterialDialog.Builder(act)
                .title(R.string.edit)
                .alwaysCallInputCallback()
                .inputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE)
                .negativeText(R.string.cancel)
                .onPositive_(R.string.confirm) { modifyDialog ->

                    val text = modifyDialog.inputEditText!!.text()

                    // inputEditText exists because input() is configured below; the text is read
                    // at confirmation time.
                    performEdit(
                            activity = act,
                            dialog = dialog,
                            comment = comment,
                            onResult = onResult,
                            text = text
                    )
                }
                .input(
                        R.string.comment.s(),
                        /* prefill = */ oldText
                ) { modifyDialog, sequence ->
                    updatePositiveEnabled(oldText, modifyDialog, sequence)
                }
                .show()
    }

    // Confirming is only possible for a non-blank, changed comment
    private fun updatePositiveEnabled(oldText: String, dialog: MaterialDialog, sequence: CharSequence) {
        // With oldText "Hello", typing "Hello" or "   " disables confirm and "Hello!" enables it;
        // alwaysCallInputCallback makes this check run on every change.
        dialog.getActionButton(
                DialogAction.POSITIVE
        ).isEnabled = !(sequence.isBlank() || sequence.toString() == oldText)
    }

    private fun performEdit(
            activity: Activity,
            dialog: ModifyCommentDialog,
            comment: CommentEntry,
            onResult: (CommentResult) -> Unit,
            text: String
    ) {
        val progress = createProgressDialog(
                R.string.uploadingChanges.s(),
                activity
        )

        dialog.asyn {
            val entry = editComment(comment, text)
            // A null entry from editComment makes EditResultHandler report failure; otherwise the
            // returned entry is passed on as the edited comment.
            uiThread(EditResultHandler(progress, entry, activity, onResult))
        }
    }

    /**
     * Holds the root used as the dialog's custom view together with its two clickable rows.
     */
    data class DialogViews(
            val root: View,
            val editView: View,
            val deleteView: View
    )
}
