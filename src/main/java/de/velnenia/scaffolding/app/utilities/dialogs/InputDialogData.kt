/*
 * Holds the settings of a text input dialog in mutable properties and builds a MaterialDialog
 * around the inflated dialog_input layout. createInputDialogData applies a configuration block to
 * fresh defaults. The setup methods fill the edit text, hide the extra views and enable done only
 * within the limit. The done button and the keyboard's done action both hand the text to
 * doneCallback, and every dismissal hands the window to dismissCallback.
 */
package de.velnenia.scaffolding.app.utilities.dialogs

import android.content.Context
import android.text.InputType
import android.view.LayoutInflater
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.widget.doAfterTextChanged
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.databinding.DialogInputBinding

/**
 * Settings of an input dialog: title, initial text, input type, length limit (-1: none), and what
 * happens on done and on dismiss.
 */
class InputDialogData {
    var dialogTitle: String? = null
    var dialogTitleRes: Int? = null
    var doneCallback: (newText: String) -> Unit = {}
    var dismissCallback: (window: Window) -> Unit = {}
    var initial: String = ""
    var inputType: Int = InputType.TYPE_CLASS_TEXT
    var limit: Int = -1
    var isCancelable: Boolean = true

    fun buildDialog(ctx: Context): Pair<MaterialDialog, DialogInputBinding> {
        val binding = DialogInputBinding.inflate(LayoutInflater.from(ctx))
        val builder = MaterialDialog.Builder(ctx)
        // Local copies let the mutable properties smart-cast; a title string wins over a resource,
        // and with neither the dialog has no title.
        val title = dialogTitle
        val titleRes = dialogTitleRes
        when {
            title != null -> builder.title(title)
            titleRes != null -> builder.title(titleRes)
        }
        // The done button reads the text at click time, and gets an empty string when the field
        // holds null.
        val dialog = builder
            .customView(binding.root, true)
            .positiveText(R.string.done)
            .negativeText(R.string.cancel)
            .cancelable(isCancelable)
            .onPositive { _, _ -> doneCallback(binding.editText.text?.toString().orEmpty()) }
            .build()
        // Runs on any dismissal, whether by done, cancel or the keyboard action, and is skipped
        // while the dialog has no window.
        dialog.setOnDismissListener { dialog.window?.let(dismissCallback) }
        return dialog to binding
    }

    fun setupCustomView(dialog: MaterialDialog, binding: DialogInputBinding) {
        // the plain dialogs have neither the scanner nor the formula result
        binding.appCompatImageButton.visibility = android.view.View.GONE
        binding.scanner.root.visibility = android.view.View.GONE
        binding.evaluationResultLayout.visibility = android.view.View.GONE
    }

    fun setUpEditText(editText: AppCompatEditText) {
        editText.inputType = inputType
        editText.setText(initial)
        // Puts the cursor after the text, e.g. at 3 for an initial "abc".
        editText.setSelection(editText.text?.length ?: 0)
    }

    /** Done is enabled only while the text keeps to the limit. */
    fun setOnEditTextChanged(dialog: MaterialDialog, editText: AppCompatEditText) {
        val done = dialog.getActionButton(DialogAction.POSITIVE)
        // With limit 5 a six-character text disables done, a negative limit never does, and limit
        // 0 allows only an empty text.
        val update = { text: CharSequence? -> done.isEnabled = limit < 0 || (text?.length ?: 0) <= limit }
        update(editText.text)
        editText.doAfterTextChanged { update(it) }
    }

    /** The keyboard's done action finishes the dialog like the done button. */
    fun setOnDoneEditTextListener(dialog: MaterialDialog, editText: EditText) {
        editText.imeOptions = EditorInfo.IME_ACTION_DONE
        // Other actions, or done while the button is disabled, return false and keep their default
        // handling.
        editText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE && dialog.getActionButton(DialogAction.POSITIVE).isEnabled) {
                doneCallback(editText.text.toString())
                dialog.dismiss()
                true
            } else false
        }
    }
}

fun createInputDialogData(config: InputDialogData.() -> Unit): InputDialogData = InputDialogData().apply(config)
