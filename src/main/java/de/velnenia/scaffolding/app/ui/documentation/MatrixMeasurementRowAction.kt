/*
 * Parameterless action that, when invoked, asks the documentation UI to update the row with the
 * stored id, passing a transformer that puts the stored matrix id and matrix into that row.
 */
package de.velnenia.scaffolding.app.ui.documentation

import de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix.MatrixWithCells

/**
 * Updates a matrix measurement row.
 */
internal class MatrixMeasurementRowAction(
      private val rowId: Long,
      private val matrixId: String,
      private val matrix: MatrixWithCells,
      private val ui: CreateDocumentationUI
) : () -> Unit {
   override operator fun invoke() {
      with(CreateDocumentationUI) {
         ui.updateRow(
               rowId,
               MatrixMeasurementRowUpdate(matrixId, matrix)
         )
      }
   }
}
