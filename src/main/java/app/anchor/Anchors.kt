package app.anchor

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * List of [Anchor]s.
 * @property [anchors] List of anchors
 * @property [rowHeight] row height
 */
@Parcelize
data class Anchors(
    val anchors: List<Anchor>,
    val rowHeight: Int,
    val isEnabled: Boolean = true,
) : Parcelable {

    /**
     * True even when disabled or when no anchor fits the row.
     */
    fun hasAnchors() = anchors.isNotEmpty()

    /**
     * Get the [Anchor]s that are visible: none when disabled, otherwise those
     * whose height does not exceed [rowHeight].
     * @return List of [Anchor]s that will be visible.
     */
    fun getVisibleAnchors(): List<Anchor> =
        anchors.fold(mutableListOf()) { anchorsList, anchor ->
            if (isEnabled && anchor.height <= rowHeight) {
                // Keeps list order, and an anchor exactly at rowHeight still counts as visible.
                anchorsList.add(anchor)
            }
            anchorsList
        }
}
