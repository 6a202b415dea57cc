/*
 * Builds a list of evenly spaced colours between two colour resources. The public function
 * delegates to a private builder, which resolves both resources once and then blends each step
 * with the ARGB evaluator.
 */
package matrix.cell

import android.content.Context
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.google.android.material.animation.ArgbEvaluatorCompat
import kotlin.math.max

fun getGradientColors(
    @ColorRes startColor: Int,
    @ColorRes endColor: Int,
    numOfCols: Int,
    context: Context
): List<Int> {
    return buildGradient(startColor, endColor, numOfCols, context)
}

private fun blendColor(start: Int, end: Int, factor: Float): Int {
    return ArgbEvaluatorCompat.getInstance()
        .evaluate(factor, start, end)
}

private fun buildGradient(
    startColor: Int,
    endColor: Int,
    numOfCols: Int,
    context: Context
): List<Int> {
    val start = ContextCompat.getColor(context, startColor)
    val end = ContextCompat.getColor(context, endColor)
    // The factor is i / max(n - 1, 1); for example, n = 3 gives 0, 0.5 and 1. A single column gets
    // only the start colour, and zero columns give an empty list.
    return (0 until numOfCols).map {
        blendColor(start, end,
            it.toFloat() * 1 / (max(numOfCols - 1, 1)))
    }
}
