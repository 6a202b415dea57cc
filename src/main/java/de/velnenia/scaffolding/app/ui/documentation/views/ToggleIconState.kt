/*
 * Expand/collapse icon state with an integer code for each constant. fromIntValue matches the
 * Boolean's toInt result against those codes, falling back to Collapsed, and not() flips between
 * the two states.
 */
package de.velnenia.scaffolding.app.ui.documentation.views

import de.velnenia.scaffolding.app.utilities.extensions.toInt

enum class ToggleIconState(val intValue: Int) {
    Expanded(0),
    Collapsed(1);

    companion object {
        fun fromIntValue(currentState: Boolean) =
            when (currentState.toInt()) {
                Expanded.intValue -> Expanded
                Collapsed.intValue -> Collapsed
                else -> Collapsed
            }
    }

    operator fun not(): ToggleIconState =
        if (this == Expanded) Collapsed else Expanded
}
