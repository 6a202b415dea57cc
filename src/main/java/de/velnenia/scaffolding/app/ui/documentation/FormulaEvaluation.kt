/*
 * Stateless singleton that reveals the result area of an input dialog and fills it with the
 * formula's value as computed by ArithmeticParser.
 */
package de.velnenia.scaffolding.app.ui.documentation

import de.velnenia.scaffolding.databinding.DialogInputBinding
import de.velnenia.scaffolding.app.utilities.extensions.show

internal object FormulaEvaluation : (DialogInputBinding, String) -> Unit {

	override fun invoke(views: DialogInputBinding, formula: String) { evaluateFormula(views, formula) }

	private fun evaluateFormula(views: DialogInputBinding, formula: String) {
		views.evaluationResultLayout.show()
		val s = ArithmeticParser.evaluateAsString(formula)
		views.evaluationResultTv.text = s
	}

}
