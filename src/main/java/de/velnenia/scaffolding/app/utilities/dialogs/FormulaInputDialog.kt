/*
 * Wraps an InputDialogData, passing every property and most dialog steps through to it. It adds a
 * result line and checks the formula as the user types. buildDialog() stores the binding that
 * setOnEditTextChanged() later reads with `!!`, so it must run first. Only the evaluator decides
 * whether the done button is enabled.
 */
package de.velnenia.scaffolding.app.utilities.dialogs

import android.content.Context
import android.view.View
import android.view.Window
import android.widget.EditText
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.widget.doAfterTextChanged
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.databinding.DialogInputBinding

/**
 * Input dialog for a formula: below the input it shows the value [evaluator] finds for the text,
 * or its error; done is enabled only for a formula with a value.
 */
class FormulaInputDialog(
    private val dialogData: InputDialogData,
    private val evaluator: (String) -> EvaluationViews
) : InputDialog {
    /**
     * Each property reads from `dialogData`, and the setters write back to it, so both objects
     * always agree.
     */
    override val dialogTitle: String? get() = dialogData.dialogTitle
    override val dialogTitleRes: Int? get() = dialogData.dialogTitleRes
    override val doneCallback: (newText: String) -> Unit get() = dialogData.doneCallback
    override val dismissCallback: (window: Window) -> Unit get() = dialogData.dismissCallback
    override var initial: String
        get() = dialogData.initial
        set(value) { dialogData.initial = value }
    override var inputType: Int
        get() = dialogData.inputType
        set(value) { dialogData.inputType = value }
    override var limit: Int
        get() = dialogData.limit
        set(value) { dialogData.limit = value }
    override var isCancelable: Boolean
        get() = dialogData.isCancelable
        set(value) { dialogData.isCancelable = value }

    /**
     * Null until buildDialog() runs.
     */
    private var binding: DialogInputBinding? = null

    override fun buildDialog(ctx: Context): Pair<MaterialDialog, DialogInputBinding> =
        dialogData.buildDialog(ctx).also { binding = it.second }

    override fun setupCustomView(dialog: MaterialDialog, binding: DialogInputBinding) {
        dialogData.setupCustomView(dialog, binding)
        // Runs after the shared setup, so this dialog's result line is shown whatever that setup
        // does.
        binding.evaluationResultLayout.visibility = View.VISIBLE
    }

    override fun setUpEditText(editText: AppCompatEditText) = dialogData.setUpEditText(editText)

    override fun setOnEditTextChanged(dialog: MaterialDialog, editText: AppCompatEditText) {
        val done = dialog.getActionButton(DialogAction.POSITIVE)
        // Null text is evaluated as an empty string.
        val update = { text: CharSequence? ->
            val result = binding!!.evaluationResultTv
            when (val evaluation = evaluator(text?.toString().orEmpty())) {
                is EvaluationViews.Formula -> {
                    // A value of 4.0 is shown as "= 4.0", and done becomes enabled.
                    result.text = "= ${evaluation.result}"
                    done.isEnabled = true
                }
                is EvaluationViews.Error -> {
                    result.text = evaluation.message
                    // Any error disables done, so a text without a value cannot be confirmed.
                    done.isEnabled = false
                }
            }
        }
        // Evaluating the initial text at once makes the done button match it before any typing.
        // For example, an initial text that gives an error starts with done disabled.
        update(editText.text)
        // Every later edit is evaluated again.
        editText.doAfterTextChanged { update(it) }
    }

    override fun setOnDoneEditTextListener(dialog: MaterialDialog, editText: EditText) =
        dialogData.setOnDoneEditTextListener(dialog, editText)
}
