/*
 * Anko layout extensions that add a 1-pixel divider view, pinned to the bottom in a RelativeLayout
 * or below a top margin in a LinearLayout. Two helpers hide just the first divider of a list.
 */
package de.velnenia.scaffolding.app.utilities.view

import android.view.View
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.extensions.hide
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.view

fun _RelativeLayout.divider(margin: Int = 0): View {
    return view {
        backgroundResource = R.color.default_divider_color_light
    }.lparams {
        // Layout params are in pixels, so the line is exactly 1 px tall.
        height = 1
        alignParentBottom()
    }
}

fun _LinearLayout.divider(topMargin: Int = 0): View {
    return view {
        backgroundResource = R.color.default_divider_color_light
    }.lparams {
        height = 1
        this.topMargin = topMargin
    }
}

fun hideRowDividers(rows: List<RowIconText>) {
    if (rows.isNotEmpty()) {
        // Only the first row's divider is hidden, and a row without a divider is skipped. An empty
        // list does nothing.
        rows.first().divider?.hide()
    }
}

fun hideDividers(dividers: List<View>) {
    if (dividers.isNotEmpty()) {
        // Hides only the first view. An empty list does nothing.
        dividers.first().hide()
    }
}
