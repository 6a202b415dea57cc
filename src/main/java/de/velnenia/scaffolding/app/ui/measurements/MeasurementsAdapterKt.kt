/*
 * Maps each position entry to a Predefined wrapper, using serviceItemNo as id, desc as display
 * text, and values derived from the entry.
 */
@file:JvmName("MeasurementsAdapterKt")

package de.velnenia.scaffolding.app.ui.measurements

import de.velnenia.scaffolding.app.ui.dialogs.MeasurementValues
import de.velnenia.scaffolding.app.ui.measurements.MeasurementWrapper.Predefined

fun List<OversizesPositionEntry>.toWrapper(): List<Predefined> = map { entry ->
    Predefined(id = entry.serviceItemNo,
            displayString = entry.desc,
            values = MeasurementValues.fromOversizePosition(entry))
}
