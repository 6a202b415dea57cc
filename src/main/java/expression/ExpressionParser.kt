/*
 * Recursive-descent evaluation. parse strips whitespace, resets the shared text and pos, and calls
 * sum. Each level calls the next tighter one: product, then unary, then power, then primary. Every
 * level reads ahead with peek and advances pos past what it consumes. Because that state lives in
 * the instance, one parser must not run two parses at once.
 */
package expression

import kotlin.math.pow

/**
 * Evaluates an arithmetic expression: decimal numbers with a point, `+ - * / ^`, unary signs and
 * parentheses. `^` binds strongest and to the right, so `-2^2` is -4 and `2^3^2` is 512.
 * Malformed input and results that are not finite (such as a division by zero) throw
 * [IllegalArgumentException].
 */
class ExpressionParser {

    private var text = ""
    private var pos = 0

    fun parse(expression: String): Double {
        text = expression.filterNot { it.isWhitespace() }
        pos = 0
        val value = sum()
        // Leftover input means parsing stopped early. For example, "2)3" stops after 2 with pos 1
        // and throws "Unexpected ')' at 1".
        require(pos == text.length) { "Unexpected '${text.getOrNull(pos)}' at $pos in '$text'" }
        require(value.isFinite()) { "'$text' has no finite value" }
        return value
    }

    private fun sum(): Double {
        var value = product()
        while (true) {
            value = when (peek()) {
                '+' -> { pos++; value + product() }
                '-' -> { pos++; value - product() }
                else -> return value
            }
        }
    }

    private fun product(): Double {
        var value = unary()
        while (true) {
            value = when (peek()) {
                '*' -> { pos++; value * unary() }
                '/' -> { pos++; value / unary() }
                else -> return value
            }
        }
    }

    private fun unary(): Double = when (peek()) {
        '-' -> { pos++; -unary() }
        '+' -> { pos++; unary() }
        else -> power()
    }

    private fun power(): Double {
        val base = primary()
        if (peek() != '^') return base
        // The exponent is read by unary, not power, so it may carry a sign and chains to the
        // right: 2^3^2 computes 3^2 first.
        pos++
        return base.pow(unary())
    }

    private fun primary(): Double {
        if (peek() == '(') {
            pos++
            val value = sum()
            require(peek() == ')') { "Missing ')' at $pos in '$text'" }
            pos++
            return value
        }
        val start = pos
        while (peek()?.let { it.isDigit() || it == '.' } == true) pos++
        return requireNotNull(text.substring(start, pos).toDoubleOrNull()) { "Number expected at $start in '$text'" }
    }

    /**
     * Returns null past the end of text, which ends every loop.
     */
    private fun peek(): Char? = text.getOrNull(pos)
}
