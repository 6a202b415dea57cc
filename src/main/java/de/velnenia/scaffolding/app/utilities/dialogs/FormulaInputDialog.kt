package de.velnenia.scaffolding.app.utilities.dialogs

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.widget.doAfterTextChanged
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.databinding.DialogInputBinding

/**
 * An input dialog for a formula: besides the plain input it shows, while the user types, what
 * [evaluator] makes of the text.
 */
class FormulaInputDialog(
    private val dialogData: InputDialogData,
    private val evaluator: (expr: String) -> EvaluationViews
) : InputDialog by dialogData.asInputDialog() {

    private var binding: DialogInputBinding? = null

    override fun setupCustomView(dialog: MaterialDialog, binding: DialogInputBinding) {
        dialogData.setupCustomView(dialog, binding)
        this.binding = binding
    }

    override fun setOnEditTextChanged(dialog: MaterialDialog, editText: AppCompatEditText) {
        dialogData.setOnEditTextChanged(dialog, editText)
        showEvaluation(editText.text?.toString().orEmpty())
        editText.doAfterTextChanged { showEvaluation(it?.toString().orEmpty()) }
    }

    private fun showEvaluation(expression: String) {
        val views = binding ?: return
        // Nothing typed yet: nothing to evaluate.
        views.evaluationResultLayout.visibility = if (expression.isBlank()) View.GONE else View.VISIBLE
        if (expression.isNotBlank()) views.evaluationResultTv.text = evaluator(expression).text
    }
}

private fun InputDialogData.asInputDialog(): InputDialog = SingleLineInputDialog(this)
