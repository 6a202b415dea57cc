/*
 * Adapts an InputDialogData to the InputDialog interface for single-line input. Every property
 * reads and writes through to the shared data object. Every interface method is forwarded to it
 * unchanged, including the done-action listener that both multi-line variants leave empty. The
 * class adds no state or behavior of its own, so the dialog's behavior is decided entirely by the
 * InputDialogData passed in.
 */
package de.velnenia.scaffolding.app.utilities.dialogs

import android.content.Context
import android.view.Window
import android.widget.EditText
import androidx.appcompat.widget.AppCompatEditText
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.databinding.DialogInputBinding

class SingleLineInputDialog(private val dialogData: InputDialogData) : InputDialog {
    // GETTER
    override val dialogTitle: String?
        get() = dialogData.dialogTitle
    override val dialogTitleRes: Int?
        get() = dialogData.dialogTitleRes
    override val doneCallback: (newText: String) -> Unit get() = dialogData.doneCallback
    override val dismissCallback: (window: Window) -> Unit get() = dialogData.dismissCallback
    // SETTER + GETTER
    override var initial: String
        get() = dialogData.initial
        set(value) {
            dialogData.initial = value
        }
    /**
     * Like the other setters here, this writes into dialogData, so a change is visible to anything
     * else holding the same data object.
     */
    override var inputType: Int
        get() = dialogData.inputType
        set(value) {
            dialogData.inputType = value
        }
    override var limit: Int
        get() = dialogData.limit
        set(value) {
            dialogData.limit = value
        }
    override var isCancelable: Boolean
        get() = dialogData.isCancelable
        set(value) {
            dialogData.isCancelable = value
        }

    override fun setOnEditTextChanged(dialog: MaterialDialog, editText: AppCompatEditText) {
        dialogData.setOnEditTextChanged(dialog, editText)
    }

    override fun buildDialog(ctx: Context): Pair<MaterialDialog, DialogInputBinding> {
        return dialogData.buildDialog(ctx)
    }

    override fun setupCustomView(dialog: MaterialDialog, binding: DialogInputBinding) {
        dialogData.setupCustomView(dialog, binding)
    }

    /**
     * Unlike both multi-line variants, this forwards the done-action hookup, so dialogData alone
     * decides how the edit text reacts to that action.
     */
    override fun setOnDoneEditTextListener(dialog: MaterialDialog, editText: EditText) {
        dialogData.setOnDoneEditTextListener(dialog, editText)
    }

    override fun setUpEditText(editText: AppCompatEditText) {
        dialogData.setUpEditText(editText)
    }
}
