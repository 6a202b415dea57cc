/*
 * Wraps a hex color code as a parsed color int in FromApi, or returns None when the code is null
 * or toColorIntOrNull yields null.
 */
package de.velnenia.scaffolding.app.database.labels

import de.velnenia.scaffolding.app.utilities.extensions.toColorIntOrNull

sealed class ColorLogic {
    object None : ColorLogic()
    class FromApi(val value: Int) : ColorLogic()

    companion object {
        fun from(hexColorCode: String?): ColorLogic {
            return hexColorCode?.toColorIntOrNull()?.let {
                FromApi(it)
            } ?: None
        }
    }
}
