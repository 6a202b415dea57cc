package app.annotation

import expression.ExpressionParser
import java.text.NumberFormat
import java.util.Locale

/**
 * Evaluates formula strings and formats the result:
 *
 * 1. **Expression evaluation** – attempts to compute the value of a formula string
 *    (e.g. `"3.5 * 2 + 1"`). If the expression is invalid, it
 *    returns `null`.
 * 2. **Text output** – formats the evaluated result using the current
 *    locale, or returns an error message when evaluation fails.
 */
object Calculator {

    /** Set of math symbols recognised (order does not matter). */
    private val OPERATORS = listOf("+", "-", "/", "*", "^")

    /** Human‑readable message returned when the formula cannot be evaluated. */
    private val errorMessage by lazy {
        "Fehler beim Auswerten der Formel"
    }

    /**
     * Evaluate a pure numeric expression.
     *
     * Replaces any **comma decimal separators** with a point so the tokenizer
     * can parse them correctly.
     *
     * @param expression A string that may contain numbers and operators.
     *                   Returns `null` on any parsing error.
     */
    fun evaluate(expression: String): Double? =
        try {
            // Every comma becomes a point, so "1,5" parses as 1.5.
            val fixed: String = expression.normalizeDecimalSeparator()
            ExpressionParser().parse(fixed) // ← may throw
        } catch (_: Exception) {
            // Any exception from normalising or parsing collapses to null, so callers cannot tell
            // failure causes apart.
            null
        }

    /**
     * Convenience wrapper that formats the numeric result of [evaluate].
     *
     * @param expression The string passed to [evaluate].
     * @return Either the formatted result or the error message if
     *         evaluation fails.
     */
    fun evaluateToText(expression: String): String {
        // Double.toString gives point-decimal text, e.g. 2.5 → "2.5", which formatResult then
        // re-parses.
        val result: String? =
            evaluate(expression)?.toString()

        // A null result from a failed evaluation yields the fixed error message instead.
        return result?.formatResult() ?: errorMessage
    }

    /* ---------------------------------------------------------------------- */
    /*  Private helpers                                                       */
    /* ---------------------------------------------------------------------- */

    /**
     * Split a formatted string into individual numeric tokens.
     *
     * Parts that cannot be parsed as numbers are ignored.
     */
    private fun String.parseNumbers(): List<Double> =
        split(Regex("(?<![eE])(?:" + OPERATORS.joinToString("|") { Regex.escape(it) } + ")"))
            .mapNotNull { it.toDoubleOrNull() }

    /**
     * Pull out **every** operator character in the order it is encountered.
     */
    private fun String.extractOperators(): List<Char> =
        filterIndexed { i, c -> isOperator(c) && (i == 0 || this[i - 1] !in "eE") }.toList()

    /**
     * Reconstruct a simple arithmetic string
     * using locale‑aware number formatting.
     *
     * Algorithm:
     * 1. Extract operators (`+`, `-`, etc.).
     * 2. Parse all numeric tokens – format each with [NumberFormat].
     * 3. Zip numbers and operators together into pairs.
     * 4. If there is exactly one number and one operator, concatenate them;
     *    otherwise join all pairs with spaces.
     */
    private fun String.formatResult(): String {
        val ops: List<Char> = extractOperators()
        // Numbers are re-formatted in the default locale, which keeps at most three fraction
        // digits, e.g. 2.34567 → "2.346" in an English locale and "2,346" in a German one.
        val numsFormatted: List<String> = parseNumbers().map(::formatNumber)

        // Pair up each number with (at most one) operator after it.
        val zipped: List<Pair<Any, Any>> = zipLongest(numsFormatted, 0, ops, "")

        // Only the case of exactly one number with one operator is concatenated; every other case
        // goes through the join below.
        return if (numsFormatted.size == 1 && ops.size == 1) {
            // Single‑token result – no operator/number separation needed.
            "${zipped[0].second}${zipped[0].first}"
        } else {
            // Each pair renders operator before number; trim drops the blanks left when an
            // operator slot is empty.
            zipped.joinToString(" ") { (n, o) -> "$o $n" }
        }.trim()
    }

    /** Format a [Number] using the current default locale. */
    private fun formatNumber(number: Number): String =
        NumberFormat.getInstance(Locale.getDefault()).format(number)

    /** Quick helper: is the given character one of our recognised operators? */
    private fun isOperator(c: Char): Boolean =
        OPERATORS.contains(c.toString())

    /**
     * Replace **comma** decimal separators with a point (`"1,5"` → `"1.5"`).
     */
    private fun String.normalizeDecimalSeparator(): String =
        replace(",", ".")
}
