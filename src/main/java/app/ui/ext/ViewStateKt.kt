/*
 * Visibility and enabled helpers in which null counts as false; hiding uses INVISIBLE, so the view
 * keeps its space in the layout.
 */
package app.ui.ext

import android.view.View

fun View.setVisible() = setVisibilityState(true)

fun View.setInvisible() = setVisibilityState(false)

/**
 * Inverts the state: false shows the view, while true or null hides it.
 */
fun View.toggleVisibility(state: Boolean?) {
    setVisibilityState(state?.not())
}

fun View.setEnabledState(state: Boolean?) {
    isEnabled = state == true
}

fun View.toggleEnabled(state: Boolean?) {
    setEnabledState(state?.not())
}

fun View.setVisibilityState(state: Boolean?) {
    visibility = if (state == true) View.VISIBLE else View.INVISIBLE
}
