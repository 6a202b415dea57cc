/*
 * Shown/Hidden visibility with an integer code for each constant. fromBoolean matches the
 * Boolean's toInt result against those codes, falling back to Shown, and not() toggles the state.
 */
package de.velnenia.scaffolding.app.ui.documentation.views

import de.velnenia.scaffolding.app.utilities.extensions.toInt

enum class VisibleState(val intValue: Int) {
    Shown(0),
    Hidden(1);

    companion object {
        fun fromBoolean(visible: Boolean) =
            when (visible.toInt()) {
                Shown.intValue -> Shown
                Hidden.intValue -> Hidden
                else -> Shown
            }
    }

    operator fun not(): VisibleState =
        if (this == Shown) Hidden else Shown
}
