package de.velnenia.scaffolding.app.utilities.extensions

import android.view.ViewTreeObserver

/**
 * Method to run an action whenever the window gains focus,
 * by adding a new WindowFocusChangeListener
 * @param action the action to run
 */
fun ViewTreeObserver.onWindowFocused(action: () -> Unit) {
    // Runs on every focus gain, not just the first; focus losses are ignored.
    addOnWindowFocusChangeListener { runIfFocused(action, it) }
}

private fun runIfFocused(action: () -> Unit, hasFocus: Boolean) {
    if (hasFocus) action()
}
