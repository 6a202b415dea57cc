/*
 * Adapts an InputDialogData to the InputDialog interface for multi-line input. Every property
 * reads and writes straight through to that shared data object. The custom-view setup, edit-text
 * setup, text-change handling and dialog building are forwarded to it unchanged. The one exception
 * is the done-action listener on the edit text, which is left unhandled, so nothing is forwarded
 * for it.
 */
package de.velnenia.scaffolding.app.utilities.dialogs

import android.content.Context
import android.view.Window
import android.widget.EditText
import androidx.appcompat.widget.AppCompatEditText
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.databinding.DialogInputBinding

class MultiLineInputDialog(private val dialogData: InputDialogData): InputDialog {
    // GETTER
    override val dialogTitleRes: Int? get() = dialogData.dialogTitleRes
    override val dialogTitle: String? get() = dialogData.dialogTitle
    override val doneCallback: (newText: String) -> Unit get() = dialogData.doneCallback
    override val dismissCallback: (window: Window) -> Unit get() = dialogData.dismissCallback

    // SETTER + GETTER
    override var initial: String
        get() = dialogData.initial
        set(value) {dialogData.initial = value }
    /**
     * Setters write into dialogData rather than into a field of this class, so any other holder of
     * the same InputDialogData sees the new value.
     */
    override var inputType: Int
        get() = dialogData.inputType
        set(value) {dialogData.inputType = value }
    override var limit: Int
        get() = dialogData.limit
        set(value) {dialogData.limit = value }
    override var isCancelable: Boolean
        get() = dialogData.isCancelable
        set(value) {dialogData.isCancelable = value }

    override fun setupCustomView(dialog: MaterialDialog, binding: DialogInputBinding) {
        dialogData.setupCustomView(dialog, binding)
    }

    override fun setUpEditText(editText: AppCompatEditText) {
        dialogData.setUpEditText(editText)
    }

    override fun setOnEditTextChanged(dialog: MaterialDialog, editText: AppCompatEditText) {
        dialogData.setOnEditTextChanged(dialog, editText)
    }

    /**
     * This is left empty, so no done-action listener is attached in multi-line mode, whereas
     * SingleLineInputDialog forwards this call to dialogData.
     */
    override fun setOnDoneEditTextListener(dialog: MaterialDialog, editText: EditText) {
    }

    override fun buildDialog(ctx: Context): Pair<MaterialDialog, DialogInputBinding> {
        return dialogData.buildDialog(ctx)
    }
}
