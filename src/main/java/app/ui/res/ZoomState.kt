package app.ui.res

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** Zoom of the matrix table: the current scale and the range it may move in. */
@Parcelize
data class ZoomState(
    val scale: Float = 1f,
    val minScale: Float = 0.25f,
    val maxScale: Float = 4f,
) : Parcelable
