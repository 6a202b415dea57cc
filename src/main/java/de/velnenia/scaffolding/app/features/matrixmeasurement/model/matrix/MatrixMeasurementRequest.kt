package de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix

import com.squareup.moshi.JsonClass

/**
 * Represents a request to be sent to the API
 */
@JsonClass(generateAdapter = true)
data class MatrixMeasurementRequest(

        /**
         * Number of rows
         */
        val rows: Int,

        /**
         * Number of columns
         */
        val columns: Int,

        /**
         * The horizontal orientation as API string
         */
        val horizontalPosition: String,

        val cells: List<MatrixMeasurementCellRequest>
) {
    companion object {
        /**
         * Generates an request object out of the [MatrixWithCells] class
         *
         * @param matrix the measurement values
         */
        fun from(matrix: MatrixWithCells): MatrixMeasurementRequest {
            // Rows and columns are copied as given and are not checked against the number of
            // cells; the orientation is sent as its API string.
            return MatrixMeasurementRequest(
                    rows = matrix.matrix.rows,
                    columns = matrix.matrix.columns,
                    horizontalPosition = matrix.matrix.orientation.apiString,
                    cells = MatrixMeasurementCellRequest.from(matrix.cells)
            )
        }
    }
}
