package de.velnenia.scaffolding.app.utilities.views

import android.content.Context
import android.util.AttributeSet
import com.github.chrisbanes.photoview.PhotoView

/** A zoomable photo that is as tall as it is wide. */
class SquareRatioPhotoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : PhotoView(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
        setMeasuredDimension(measuredWidth, measuredWidth)
    }
}
