/*
 * JSON response form of an available part, with a Moshi adapter generated for it. mapped()
 * converts it into the domain MatrixMeasurementAvailablePart.
 */
package de.velnenia.scaffolding.app.features.matrixmeasurement.model.parts

import com.squareup.moshi.JsonClass
import de.velnenia.scaffolding.app.database.Mapper
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix.MatrixMeasurement

@JsonClass(generateAdapter = true)
data class MatrixMeasurementAvailablePartResponse(
        val id: Long,
        val title: String,
        val abbreviation: String? = null,
        val attachableTo: List<String>,
        val decorationType: String? = null,
        val decorationColor: String? = null,
        val decorationLayer: Int? = 0
) : Mapper<MatrixMeasurementAvailablePart> {

    override fun mapped(): MatrixMeasurementAvailablePart {
        return MatrixMeasurementAvailablePart(
                id,
                title,
                abbreviation ?: "",
                attachableTo.mapNotNull { apiAttachableTo ->
                    MatrixMeasurement.Orientation.values().find { it.apiString == apiAttachableTo }
                },
                decorationType?.let { MatrixMeasurementAvailablePart.DecorationType.fromApi(it) },
                decorationColor,
                decorationType?.let { decorationLayer }
        )
    }
}
