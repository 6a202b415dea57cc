package de.velnenia.scaffolding.app.utilities.views

import android.content.Context
import android.util.AttributeSet
import com.github.chrisbanes.photoview.PhotoView
import kotlin.math.roundToInt

/**
 * Used for [PhotoView] who should have the height of 16:9 of their width.
 *
 * Set layout_width=match_parent and layout_height=wrap_content.
 */
class AspectRatioPhotoView : PhotoView {

    constructor(ctx: Context) : super(ctx)

    constructor(ctx: Context, attrs: AttributeSet) : super(ctx, attrs)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = measuredWidth
        // Height is always width times 9/16, rounded. A 720 px wide view becomes 405 px tall, and
        // the parent's height spec is overridden.
        val height = width * 0.5625f
        setMeasuredDimension(width, height.roundToInt())
    }
}
