/*
 * Accepts any input that toFloatOrNull can parse and never supplies an error label for it.
 */
package app.anchor.ui

import android.content.Context
import app.ui.ext.toFloatOrNull

object AnyNumberValidator: LabelSource {

    override fun resolveLabel(
        input: String,
        context: Context
    ): String? = null

    override fun hasLabel(input: String): Boolean = input.toFloatOrNull() != null
}
