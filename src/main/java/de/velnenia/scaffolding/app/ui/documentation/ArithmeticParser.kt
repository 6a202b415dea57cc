/*
 * Evaluates arithmetic expression strings with DoubleEvaluator after turning commas into dots, and
 * formats numbers with the default locale. evaluate returns null on any failure, which
 * evaluateAsString replaces with a localized error string. Successful results go through
 * formatExpression, which splits the text into numbers and operators and rejoins them.
 */
package de.velnenia.scaffolding.app.ui.documentation

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData.FormulaRowData
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.zipAll
import com.fathzer.soft.javaluator.DoubleEvaluator
import java.text.NumberFormat
import java.util.Locale

object ArithmeticParser {

    /**
     * Resolved lazily, so the string resource is read only when the first failure needs it.
     */
    private val errorString: String by lazy {
        getAppString(R.string.arithmeticParserFailure)
    }

    fun evaluate(expression: String): Double? {
        try {
            val parser = DoubleEvaluator()
            val expr = normalizeDecimalSeparators(expression)
            // For example, "1,5+2" becomes "1.5+2" and evaluates to 3.5.
            return parser.evaluate(expr)
        } catch (e: Exception) {
            //On any exception return null.
        }
        return null
    }

    fun evaluateAsString(expression: String): String {
        val calcResult = evaluate(expression)
        return if (calcResult != null) {
            formatExpression(calcResult.toString())
        }
        else {
            errorString
        }
    }

    fun formatExpression(expression: String): String {
        val operators = FormulaRowData.extractOperatorsFrom(expression)
        val numbers = FormulaRowData.extractNumbersFrom(expression)
            .map { it.toDouble() }
            .map { formatUsingLocale(it) }

        val formatted = zipAll(numbers, 0, operators, "")

        // With exactly one number and one operator, the operator is placed before the number.
        return if (numbers.size == 1 && operators.size == 1) {
            "" + formatted[0].second + formatted[0].first
        } else {
            formatted.joinToString(" ") {
                "${it.first} ${it.second}"
            }
        }.trim()
    }

    // handle decimal separators (replace comma with dot)
    private fun normalizeDecimalSeparators(expression: String): String {
        return expression.replace(",", ".")
    }

    fun formatUsingLocale(number: Number): String? {
        // The formatter follows the device default locale, so 3.5 prints as "3,5" under a German
        // locale.
        val nf = NumberFormat.getInstance(Locale.getDefault())
        return nf.format(number)
    }

}
