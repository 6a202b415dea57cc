/*
 * Extension functions that set, append and style a TextView's text, add click and link handling,
 * tint compound drawables and checkboxes, and turn an AutoCompleteTextView into a fixed dropdown.
 * Each one acts directly on the receiver view and keeps no state of its own, and some return the
 * same view so calls can be chained. The append, prepend and line-break helpers rebuild the text
 * as a plain String, so they drop any existing spans.
 */
package de.velnenia.scaffolding.app.utilities.extensions

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.util.Linkify
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.widget.CompoundButtonCompat
import androidx.core.widget.TextViewCompat

/**
 * Wraps all of the current text in a single click span. Turning the text into a String first drops
 * any spans it already had. LinkMovementMethod is what sends taps on the span to onClick.
 */
fun TextView.clickableSpan(onClick: () -> Unit): TextView {
    val string = text.toString()
    SpannableString(string).apply {
        setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = onClick.invoke()
        }, 0, string.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        movementMethod = LinkMovementMethod.getInstance()
        text = this
    }
    return this
}

fun TextView.containsLink(mask: Int = Linkify.ALL): Boolean {
    val string = SpannableString.valueOf(text)
    return Linkify.addLinks(string, mask)
}

fun TextView.deLinkify(): TextView {
    // A mask of zero turns off auto-linking for text set after this call. Clearing the movement
    // method stops taps from reaching links.
    autoLinkMask = 0
    movementMethod = null
    return this
}

fun TextView.linkify(mask: Int = Linkify.ALL): TextView {
    // The mask is applied when text is next set, so call this before setting the text.
    autoLinkMask = mask
    movementMethod = LinkMovementMethod.getInstance()
    return this
}

/**
 * color is a color resource id that is resolved through the context, not a packed ARGB value. The
 * tint is the same for every state.
 */
fun AppCompatCheckBox.setButtonTint(color: Int) =
    CompoundButtonCompat.setButtonTintList(this, ColorStateList.valueOf(ContextCompat.getColor(context, color)))

fun TextView.setCompoundButtonTint(color: Int) =
    TextViewCompat.setCompoundDrawableTintList(this, ColorStateList.valueOf(ContextCompat.getColor(context, color)))

fun AutoCompleteTextView.setItems(items: Collection<String>, onSelection: (Int) -> Unit = {}) {
    // Input type 0 stops keyboard editing, so the field only offers the listed items.
    inputType = 0
    setAdapter(ArrayAdapter(context, android.R.layout.simple_dropdown_item_1line, items.toTypedArray()))
    // onSelection receives the clicked position, which indexes items in the collection's iteration
    // order.
    setOnItemClickListener(dispatchSelection(onSelection))
}

private fun dispatchSelection(onSelection: (Int) -> Unit) =
    AdapterView.OnItemClickListener { _, _, position, _ -> onSelection(position) }

fun TextView.setStyledText(content: String, style: Int = Typeface.NORMAL) {
    text = content
    setTypeface(null, style)
}

fun TextView.setTextOrHideIfBlank(text: String?) {
    // Blank input hides the view but leaves the previous text in place.
    if (text.isNullOrBlank()) hide()
    else this.text = text
}

@SuppressLint("SetTextI18n")
fun TextView.appendText(suffix: String) {
    text = "$text$suffix"
}

@SuppressLint("SetTextI18n")
fun TextView.appendTextln(suffix: String) {
    // No newline is added when the current text is blank. For example, "" plus "a" gives "a",
    // while "x" plus "a" gives "x\na".
    text = if (text.isBlank()) suffix else "$text\n$suffix"
}

fun TextView.bold(typeface: Typeface? = null) {
    setTypeface(typeface, Typeface.BOLD)
}

@Deprecated("Temporarily kept to avoid human error until pathos Migration completed")
@Suppress("DEPRECATION")
fun TextView.clearDrawable() {
    setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
}

fun AppCompatTextView.clearDrawableCompat() {
    setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
}

/**
 * Returns "" when the text exactly equals placeholder, so an untouched placeholder reads as empty
 * input.
 */
fun TextView.getChangedTextOrBlank(placeholder: String) =
    if (text.toString() == placeholder) "" else text.toString()

fun TextView.italic(typeface: Typeface? = null) {
    setTypeface(typeface, Typeface.ITALIC)
}

fun TextView.normal(typeface: Typeface? = null) {
    setTypeface(typeface, Typeface.NORMAL)
}

@SuppressLint("SetTextI18n")
fun TextView.prependText(prefix: String) {
    text = "$prefix$text"
}

fun TextView.removeLineBreaks() {
    // Each \n becomes one space, so a \r\n pair leaves the \r behind.
    text = "\n".toRegex().replace(text, " ")
}

@Deprecated("Temporarily kept to avoid human error until pathos Migration completed")
@Suppress("DEPRECATION")
fun TextView.setDrawableLeft(drawable: Drawable) {
    setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
}

fun AppCompatTextView.setDrawableLeftCompat(drawable: Drawable) {
    setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
}

@Deprecated("Temporarily kept to avoid human error until pathos Migration completed")
@Suppress("DEPRECATION")
fun TextView.setDrawableRight(drawable: Drawable) {
    setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
}

fun AppCompatTextView.setDrawableRightCompat(drawable: Drawable) {
    setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
}

fun TextView.setTextIfNotBlank(value: String) {
    // Values made only of whitespace fail this check and leave the old text unchanged.
    if (value.trim().isNotBlank()) {
        text = value
    }
}

fun TextView.setTextIfNotNull(value: String?) = value?.let { text = it }

fun TextView.text() = text.toString()
