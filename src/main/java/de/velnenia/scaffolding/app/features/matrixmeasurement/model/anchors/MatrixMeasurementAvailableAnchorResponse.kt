/*
 * Wire form of an available anchor, which mapped turns into the Room entity.
 */
package de.velnenia.scaffolding.app.features.matrixmeasurement.model.anchors

import com.squareup.moshi.JsonClass
import de.velnenia.scaffolding.app.database.Mapper
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix.MatrixMeasurement

@JsonClass(generateAdapter = true)
data class MatrixMeasurementAvailableAnchorResponse(
    val id: Long,
    val title: String,
    val attachableTo: List<String>
) : Mapper<MatrixMeasurementAvailableAnchor> {
    override fun mapped() = MatrixMeasurementAvailableAnchor(
        id = id,
        title = title,
        attachableTo = attachableTo.mapNotNull { attachableTo ->
            MatrixMeasurement.Orientation.values().find { it.apiString == attachableTo }
        },
    )
}
