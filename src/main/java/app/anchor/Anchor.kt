package app.anchor

import android.content.Context
import android.os.Parcelable
import app.res.AppResources
import kotlinx.parcelize.Parcelize

/**
 * Anchor at a given height.
 * @property [height] The height of this anchor
 * @property [type] Type of this anchor
 * @property [isChecked] True if this anchor is on or off.
 */
@Parcelize
data class Anchor(
    val height: Int,
    val type: AnchorType,
    var isChecked: Boolean,
) : Parcelable {

    /**
     * Height read as a percentage, so 50 gives 0.5.
     */
    fun ratio(): Float = height / 100f

    /**
     * Label for the current on or off state.
     */
    fun checkLabel(context: Context): String =
        context.getString(
            if (isChecked) {
                AppResources.mm_anchor_checked
            } else {
                AppResources.mm_anchor_not_chcked
            },
        )

    /**
     * This anchor, as a fraction of its maximum value
     */
    fun fractionOf(max: Int) = height / max.toFloat()
}
