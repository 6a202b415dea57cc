package de.velnenia.scaffolding.app.utilities.dialogs

/** What the formula input dialog shows below the input: the value of the formula or why it has none. */
sealed class EvaluationViews {
    data class Formula(val formula: String, val result: Double) : EvaluationViews()
    data class Error(val message: String) : EvaluationViews()
}
