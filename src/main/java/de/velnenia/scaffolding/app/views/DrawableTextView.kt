/*
 * A text view that reads up to four compound drawables from XML attributes and places each at its
 * intrinsic size. Only the constructors taking an AttributeSet read them; the one-argument
 * constructor leaves the view without compound drawables. A side whose attribute is absent gets
 * null and shows nothing.
 */
package de.velnenia.scaffolding.app.views

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import de.velnenia.scaffolding.R

/**
 * [AppCompatTextView] that supports all drawables at once.
 */
class DrawableTextView : AppCompatTextView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        applyDrawables(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        applyDrawables(context, attrs)
    }

    private fun applyDrawables(context: Context, attrs: AttributeSet?) {
        val attributes = attrs ?: return
        val styledAttributes = context.obtainStyledAttributes(attributes, R.styleable.DrawableTextView)
        // The raw indices address entries of R.styleable.DrawableTextView: 2 is start, 1 is end, 3
        // is top and 0 is bottom.
        val start = styledAttributes.getDrawable(2)
        val end = styledAttributes.getDrawable(1)
        val top = styledAttributes.getDrawable(3)
        val bottom = styledAttributes.getDrawable(0)

        // This call places its arguments left, top, right, bottom, so start and end land on left
        // and right whatever the layout direction.
        setCompoundDrawablesWithIntrinsicBounds(start, top, end, bottom)

        styledAttributes.recycle()
    }
}
