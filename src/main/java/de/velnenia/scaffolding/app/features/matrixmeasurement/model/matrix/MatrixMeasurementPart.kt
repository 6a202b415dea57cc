/*
 * Converts between Marker and the part shape used in the API. from() writes each Marker's
 * orientation as its apiString, and mapped() parses that string back with Orientation.fromApi.
 */
package de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix

import com.squareup.moshi.JsonClass
import de.velnenia.scaffolding.app.database.Mapper

@JsonClass(generateAdapter = true)
data class MatrixMeasurementPart(
    val id: Long,
    val attachedTo: String,
    val isDisabled: Boolean,
) : Mapper<Marker> {
    override fun mapped(): Marker = Marker(
        attachedTo = MatrixMeasurement.Orientation.fromApi(attachedTo) ?: MatrixMeasurement.Orientation.Cell,
        value = id,
        isDisabled = isDisabled,
    )

    companion object {
        fun from(parts: List<Marker>) = parts.map {
            MatrixMeasurementPart(
                id = it.value,
                attachedTo = it.attachedTo.apiString,
                isDisabled = it.isDisabled,
            )
        }
    }
}
