/*
 * Wraps whatever text the action appends in a foreground color span taken from colorRes, starting
 * at the length before the action runs.
 */
package de.velnenia.scaffolding.app.utilities.extensions

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan

fun SpannableStringBuilder.foregroundColor(colorRes: Int, action: SpannableStringBuilder.() -> Unit) {
    val color = ForegroundColorSpan(colorRes.asColorInt())
    val start = length
    action()
    setSpan(color, start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
}
