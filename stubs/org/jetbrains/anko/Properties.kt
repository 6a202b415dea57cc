// Stand-in for Anko (org.jetbrains.anko, not served by any registry): view properties set in its
// DSL, written from the app's callers. The properties that Android offers no way to read back
// (resource ids, and paddings or margins set on several sides at once) are write-only.
package org.jetbrains.anko

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat

/**
 * Reading a write-only property here compiles and then throws this AnkoException at run time,
 * whereas Anko marks such getters deprecated at error level, so a read fails to compile.
 */
private fun noGetter(name: String): Nothing = throw AnkoException("'$name' can be set but not read")

// Background

var View.backgroundResource: Int
    get() = noGetter("backgroundResource")
    set(value) = setBackgroundResource(value)

var View.backgroundColor: Int
    get() = noGetter("backgroundColor")
    set(value) = setBackgroundColor(value)

var View.backgroundColorResource: Int
    get() = noGetter("backgroundColorResource")
    set(value) = setBackgroundColor(ContextCompat.getColor(context, value))

var View.backgroundDrawable: Drawable?
    get() = background
    set(value) { background = value }

// Padding

var View.leftPadding: Int
    get() = paddingLeft
    set(value) = setPadding(value, paddingTop, paddingRight, paddingBottom)

var View.topPadding: Int
    get() = paddingTop
    set(value) = setPadding(paddingLeft, value, paddingRight, paddingBottom)

var View.rightPadding: Int
    get() = paddingRight
    set(value) = setPadding(paddingLeft, paddingTop, value, paddingBottom)

var View.bottomPadding: Int
    get() = paddingBottom
    set(value) = setPadding(paddingLeft, paddingTop, paddingRight, value)

var View.horizontalPadding: Int
    get() = noGetter("horizontalPadding")
    set(value) = setPadding(value, paddingTop, value, paddingBottom)

var View.verticalPadding: Int
    get() = noGetter("verticalPadding")
    set(value) = setPadding(paddingLeft, value, paddingRight, value)

var View.padding: Int
    get() = noGetter("padding")
    set(value) = setPadding(value, value, value, value)

// Margins of layout params

var ViewGroup.MarginLayoutParams.horizontalMargin: Int
    get() = noGetter("horizontalMargin")
    set(value) {
        leftMargin = value
        rightMargin = value
    }

var ViewGroup.MarginLayoutParams.verticalMargin: Int
    get() = noGetter("verticalMargin")
    set(value) {
        topMargin = value
        bottomMargin = value
    }

var ViewGroup.MarginLayoutParams.margin: Int
    get() = noGetter("margin")
    set(value) = setMargins(value, value, value, value)

// Text

var TextView.textResource: Int
    get() = noGetter("textResource")
    set(value) = setText(value)

var TextView.hintResource: Int
    get() = noGetter("hintResource")
    set(value) = setHint(value)

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

var TextView.textColorResource: Int
    get() = noGetter("textColorResource")
    set(value) = setTextColor(ContextCompat.getColor(context, value))

var TextView.singleLine: Boolean
    get() = isSingleLine
    set(value) = setSingleLine(value)

// Images

var ImageView.imageResource: Int
    get() = noGetter("imageResource")
    set(value) = setImageResource(value)
