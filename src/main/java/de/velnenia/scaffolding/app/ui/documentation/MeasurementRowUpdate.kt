/*
 * Row transformer that returns a copy of a measurement row with its measurement id and position
 * amount set to the values given at construction.
 */
package de.velnenia.scaffolding.app.ui.documentation

import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData

/**
 * Update the underlying data structure of a measurement row.
 */
internal class MeasurementRowUpdate(
      private val measurementId: String,
      private val positionAmount: Int
) :
      (BaseRowData.MeasurementRowData) -> BaseRowData.MeasurementRowData {
   override operator fun invoke(it: BaseRowData.MeasurementRowData) = it.copy(
         measurementId = measurementId,
         positionAmount = positionAmount
   )
}
