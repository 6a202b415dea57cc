/*
 * Row transformer that returns a copy of a graphical measurement row with its measurements
 * replaced by the list given at construction, so a caller can apply the new list to an existing
 * row.
 */
package de.velnenia.scaffolding.app.ui.documentation

import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData

/**
 * Updates the underlying data structure of a graphical measurement row.
 */

internal class GraphicalMeasurementRowUpdate(private val measurements: ArrayList<BaseRowData.GraphicalMeasurement>) : (BaseRowData.GraphicalMeasurementRowData) -> BaseRowData.GraphicalMeasurementRowData {
   override operator fun invoke(it: BaseRowData.GraphicalMeasurementRowData): BaseRowData.GraphicalMeasurementRowData {
      return it.copy(measurements = measurements)
   }
}
