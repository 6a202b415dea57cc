package de.velnenia.scaffolding.app.ui.documentation

import de.velnenia.scaffolding.app.utilities.dialogs.EvaluationViews
import de.velnenia.scaffolding.app.utilities.extensions.show

internal object FormulaEvaluation : (EvaluationViews) -> Unit {

	override fun invoke(views: EvaluationViews) { evaluateFormula(views) }

	/**
	 * Holds no state, so one object serves every formula dialog. The result area is shown before
	 * its text is set.
	 */
	private fun evaluateFormula(views: EvaluationViews) {
		views.root.show()
		val s = ArithmeticParser.evaluateAsString(views.formula)
		views.evaluationResult.text = s
	}

}
