package de.velnenia.scaffolding.app.utilities.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import kotlin.math.roundToInt

/**
 * Used for image views who should have the height of 16:9 of their width.
 *
 * Set layout_width=match_parent and layout_height=wrap_content.
 */
class AspectRatioImageView : ImageView {

    constructor(ctx: Context) : super(ctx)

    constructor(ctx: Context, attrs: AttributeSet) : super(ctx, attrs)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = measuredWidth
        // super.onMeasure has to run first so measuredWidth is set. 0.5625 is 9/16, so a 1080 px
        // wide view gets 608 px (607.5 rounded), whatever height was offered.
        val height = width * 0.5625f
        setMeasuredDimension(width, height.roundToInt())
    }

}
