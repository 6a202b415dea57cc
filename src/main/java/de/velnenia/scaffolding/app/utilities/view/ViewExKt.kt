/*
 * View helpers make a view clickable with a ripple background and attach click listeners that
 * receive the clicked view.
 */
package de.velnenia.scaffolding.app.utilities.view

import android.view.View
import androidx.annotation.DrawableRes
import de.velnenia.scaffolding.R
import org.jetbrains.anko.backgroundResource

/**
 * Unlike the overload below, this sets neither focusability nor a listener.
 */
fun View.makeClickableWithRipple() {
    isClickable = true
    backgroundResource = R.drawable.ripple
}

/**
 * The callback always receives this view, and the default background is the same ripple.
 */
fun View.makeClickableWithRipple(@DrawableRes backgroundResource: Int = R.drawable.ripple, call: (v: View) -> Unit) {
    isClickable = true
    isFocusable = true
    this.backgroundResource = backgroundResource
    setOnClickListener { call(this) }
}

inline fun View.onClick(crossinline block: (View) -> Unit) {
    setOnClickListener {
        block(it)
    }
}
