/*
 * Wraps an InputDialogData like the plain multi-line dialog but adds a scan button to the input
 * view. Properties and most calls pass straight through to the shared data object. setupCustomView
 * instead wires the binding's image button: a tap hides the keyboard, reveals the scanner layout
 * and hands the dialog to the onScanClicked callback supplied by the caller. As in the plain
 * multi-line variant, the done action on the edit text is ignored.
 */
package de.velnenia.scaffolding.app.utilities.dialogs

import android.content.Context
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.hideSoftKeyboard
import de.velnenia.scaffolding.databinding.DialogInputBinding

class MultiLineInputDialogWithScan(
    private val dialogData: InputDialogData,
    private val onScanClicked: (MaterialDialog) -> Unit
) : InputDialog {
    // GETTER
    override val dialogTitle: String?
        get() = dialogData.dialogTitle
    override val dialogTitleRes: Int?
        get() = dialogData.dialogTitleRes
    override val doneCallback: (newText: String) -> Unit get() = dialogData.doneCallback
    override val dismissCallback: (window: Window) -> Unit get() = dialogData.dismissCallback

    override var initial: String
        get() = dialogData.initial
        set(value) {
            dialogData.initial = value
        }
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

    /**
     * This replaces the custom-view setup of dialogData rather than adding to it:
     * dialogData.setupCustomView is never called here, so whatever it would set up is skipped for
     * this variant.
     */
    override fun setupCustomView(dialog: MaterialDialog, binding: DialogInputBinding) {
        attachScanButton(
            binding.appCompatImageButton,
            binding.scanner.scanLayout,
            binding.editText,
            dialog
        )
    }

    private fun attachScanButton(
        button: AppCompatImageView, scanLayout: ViewGroup, editText: EditText, dialog: MaterialDialog
    ) {
        // The button is made visible only when setupCustomView runs, so it appears only after this
        // variant's setup has been applied to the binding.
        button.show()
        // On each tap the keyboard is hidden first, then the scanner layout is shown, and
        // onScanClicked runs last with the dialog, so the callback runs with the scanner already
        // visible. Repeated taps repeat all three steps.
        button.setOnClickListener {
            editText.hideSoftKeyboard()
            scanLayout.show()
            onScanClicked(dialog)
        }
    }

    override fun setOnDoneEditTextListener(dialog: MaterialDialog, editText: EditText) {
        // MultiLine Dialogs don't use this.
    }

    override fun setUpEditText(editText: AppCompatEditText) {
        dialogData.setUpEditText(editText)
    }
}
