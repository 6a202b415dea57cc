/*
 * Parcelable set of amount and dimensions with a measuring unit key and an optional name. It can
 * be built from an oversize position entry.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import android.os.Parcelable
import de.velnenia.scaffolding.app.ui.measurements.OversizesPositionEntry
import kotlinx.parcelize.Parcelize

@Parcelize
data class MeasurementValues(
    val amount: Double,
    val length: Double,
    val width: Double,
    val height: Double,
    val measuringUnitKey: String,
    val name: String?
): Parcelable {

    /**
     * Shows only the amount, for example "(3.0)", and leaves out the dimensions and the name.
     */
    override fun toString(): String {
        return "($amount)"
    }

    companion object {
        /**
         * Maps the position's depth onto width. The name is always null here.
         */
        fun fromOversizePosition(position: OversizesPositionEntry): MeasurementValues {
            return MeasurementValues(
                amount = position.quantity,
                length = position.quantityLength,
                width = position.quantityDepth,
                height = position.quantityHeight,
                measuringUnitKey = position.measuringKey,
                name = null
            )
        }
    }

}
