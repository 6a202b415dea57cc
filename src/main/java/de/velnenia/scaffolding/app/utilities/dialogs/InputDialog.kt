/*
 * Describes a text input dialog as its settings plus five setup steps, and show runs those steps
 * in a fixed order before displaying the dialog. Each step works on the dialog or the binding's
 * edit text that buildDialog returns.
 */
package de.velnenia.scaffolding.app.utilities.dialogs

import android.content.Context
import android.view.Window
import android.widget.EditText
import androidx.appcompat.widget.AppCompatEditText
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.databinding.DialogInputBinding

/**
 * A text input dialog on the dialog_input layout, configured by an [InputDialogData].
 */
interface InputDialog {
    val dialogTitle: String?
    val dialogTitleRes: Int?
    val doneCallback: (newText: String) -> Unit
    val dismissCallback: (window: Window) -> Unit
    var initial: String
    var inputType: Int
    var limit: Int
    var isCancelable: Boolean

    fun buildDialog(ctx: Context): Pair<MaterialDialog, DialogInputBinding>
    fun setupCustomView(dialog: MaterialDialog, binding: DialogInputBinding)
    fun setUpEditText(editText: AppCompatEditText)
    fun setOnEditTextChanged(dialog: MaterialDialog, editText: AppCompatEditText)
    fun setOnDoneEditTextListener(dialog: MaterialDialog, editText: EditText)
}

/** Builds the dialog, sets up its views and shows it. */
fun InputDialog.show(context: Context) {
    val (dialog, binding) = buildDialog(context)
    setupCustomView(dialog, binding)
    setUpEditText(binding.editText)
    // Comes after setUpEditText so that a check run on registration already sees the initial text.
    setOnEditTextChanged(dialog, binding.editText)
    setOnDoneEditTextListener(dialog, binding.editText)
    dialog.show()
}

/**
 * Both functions compile to a static show(InputDialog, Context); the JVM name keeps them from
 * clashing and gives Java callers showInputDialog.
 */
@JvmName("showInputDialog")
fun show(inputDialog: InputDialog, context: Context) = inputDialog.show(context)
