package de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix

import com.squareup.moshi.JsonClass
import de.velnenia.scaffolding.app.database.Mapper

/**
 * Represents the response of the API for a matrix measurement with the given [id]
 */
@JsonClass(generateAdapter = true)
data class MatrixMeasurementResponse(

        /**
         * The measurement identifier
         */
        val id: String,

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

        /**
         * Matrix cells, see the [MatrixMeasurementCell] object
         */
        val cells: List<MatrixMeasurementCell>

) : Mapper<MatrixWithCells> {

    override fun mapped(): MatrixWithCells {
        // An unrecognised horizontalPosition falls back to Left rather than failing the mapping.
        val orientation = MatrixMeasurement.Orientation.fromApi(horizontalPosition) ?: MatrixMeasurement.Orientation.Left
        // Data from the API is never marked deleted, and each cell is mapped with this
        // measurement's id.
        return MatrixWithCells(
                matrix = MatrixMeasurement(
                        id = id,
                        orientation = orientation,
                        rows = rows,
                        columns = columns,
                        isDeleted = false
                ),
                cells = cells.map { it.mapped(id)}
        )
    }
}
