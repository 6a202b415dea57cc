package de.velnenia.scaffolding.app.ui.documentation

import de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix.MatrixWithCells
import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData

/**
 * Updates the underlying data structure of a matrix measurement row.
 */
internal class MatrixMeasurementRowUpdate(private val matrixId: String, private val matrix: MatrixWithCells)
   : (BaseRowData.MatrixMeasurementRowData) -> BaseRowData.MatrixMeasurementRowData {
   /**
    * Unlike the other row updates, this mutates the passed row and returns that same object, so
    * every holder sees the change.
    */
   override operator fun invoke(it: BaseRowData.MatrixMeasurementRowData): BaseRowData.MatrixMeasurementRowData {
      // TODO Why not using a copy here?
      it.matrixId = matrixId
      it.matrix = matrix
      return it
   }
}
