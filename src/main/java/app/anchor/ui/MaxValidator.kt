/*
 * Accepts input whose parsed value does not exceed maxValue, and otherwise returns an error label
 * formatted with that limit.
 */
package app.anchor.ui

import android.content.Context
import app.res.AppResources
import app.ui.ext.toFloatOrNull

class MaxValidator(private val maxValue: Float): LabelSource {

    override fun resolveLabel(
        input: String,
        context: Context
    ): String? {
        return if (hasLabel(input)) null
        else context.getString(AppResources.maxValueError, maxValue)
    }

    /**
     * Unparseable input maps to Float.MAX_VALUE, so it fails unless maxValue is Float.MAX_VALUE
     * itself.
     */
    override fun hasLabel(input: String): Boolean = (input.toFloatOrNull() ?: Float.MAX_VALUE) <= maxValue
}
