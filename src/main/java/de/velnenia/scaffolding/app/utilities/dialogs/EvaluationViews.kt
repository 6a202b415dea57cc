package de.velnenia.scaffolding.app.utilities.dialogs

import java.text.NumberFormat

/**
 * What a formula dialog shows under its input: the evaluated expression with its result, or why it
 * could not be evaluated.
 */
sealed class EvaluationViews {

    abstract val text: String

    data class Formula(val formula: String, val result: Double) : EvaluationViews() {
        override val text: String
            get() = "$formula = ${NumberFormat.getInstance().format(result)}"
    }

    data class Error(val message: String) : EvaluationViews() {
        override val text: String
            get() = message
    }
}
