/*
 * Declares the suspend calls for matrix measurements: one matrix with its cells by id, four lookup
 * lists, and posting a matrix, with every result wrapped in ApiResponse.
 */
package de.velnenia.scaffolding.app.features.matrixmeasurement.api

import android.net.Uri
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.anchors.MatrixMeasurementAvailableAnchor
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.buildingpoints.MatrixMeasurementAvailableBuildingPoint
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration.MatrixConfigurationWithFields
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix.MatrixWithCells
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.parts.MatrixMeasurementAvailablePart
import de.velnenia.scaffolding.app.rest.ApiResponse

interface MatrixMeasurementApi {
    suspend fun get(id: String): ApiResponse<MatrixWithCells?>

    suspend fun getConfigurations(): ApiResponse<List<MatrixConfigurationWithFields>?>

    suspend fun getAvailableAnchors(): ApiResponse<List<MatrixMeasurementAvailableAnchor>?>

    suspend fun getAvailableParts(): ApiResponse<List<MatrixMeasurementAvailablePart>?>

    suspend fun getAvailableBuildingPoints(): ApiResponse<List<MatrixMeasurementAvailableBuildingPoint>?>

    /**
     * Unlike the reads, whose payloads are nullable, a post yields a non-null String payload.
     */
    suspend fun post(matrixWithCells: MatrixWithCells): ApiResponse<String>

    companion object {
        // Relative path of two segments, v1 then matrixmeasurements, with no scheme or authority,
        // built once when the companion is first used.
        val PATH: Uri = Uri.Builder().appendPath("v1").appendPath("matrixmeasurements").build()
    }
}
