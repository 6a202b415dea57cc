/*
 * Keeps matrix measurements and their reference lists in a local database and exchanges them with
 * a remote API. Reads check the DAO first and fall back to the API, and they cache what comes
 * back. Uploads send a locally stored matrix and then re-key the local row with the id the server
 * returns. A sync call fetches anchors, parts, building points and configurations at the same time
 * and stores each list locally.
 */
package de.velnenia.scaffolding.app.features.matrixmeasurement

import de.velnenia.scaffolding.app.features.matrixmeasurement.api.MatrixMeasurementApi
import de.velnenia.scaffolding.app.features.matrixmeasurement.database.MatrixMeasurementDao
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix.MatrixWithCells
import app.filter.GridConfiguration
import app.anchor.AnchorType
import app.building.BuildingPointType
import app.board.Marker
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.utilities.Result

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class MatrixMeasurementRepository(
    private val api: MatrixMeasurementApi,
    private val dao: MatrixMeasurementDao
) {

    /**
     * Deletes each id with its own DAO call, so passing no ids does nothing.
     */
    suspend fun deleteMatrices(vararg ids: String) {
        ids.forEach { dao.deleteById(it) }
    }

    /**
     * A local hit returns without any network call. On a miss, an API body is persisted before it
     * is returned, so the next lookup is served by the DAO. Returns null when neither source has
     * the matrix.
     */
    suspend fun fetchById(id: String): MatrixWithCells? {
        dao.getById(id)?.let { return it }
        api.get(id).bodyOrNull?.let {
            persistMatrix(it)
            return it
        }
        return null
    }

    suspend fun getAvailableAnchors(): List<AnchorType> =
        dao.getAvailableAnchors().map { it.mapped() }

    suspend fun getAvailableBuildingPoints(): List<BuildingPointType> =
        dao.getAvailableBuildingPoints().map { it.mapped() }

    suspend fun getAvailableParts(): List<Marker> =
        dao.getAvailableParts().map { it.mapped() }

    /**
     * Fails without a network call when the id isn't stored locally. After a successful post, the
     * local row takes the server's id, so callers must use that new id from then on.
     */
    suspend fun uploadMatrix(id: String): Result<String> {
        val matrix = dao.getById(id) ?: return Result.error()
        val result = api.post(matrix)
        if (result is ApiResponse.Success) {
            dao.updateId(id, result.body)
        }
        return Result.of(result)
    }

    suspend fun deleteAllPending() {
        dao.deleteAllPending()
    }

    suspend fun getById(id: String) = dao.getById(id)

    /**
     * Only the first stored configuration is used, and the result is null when none is stored.
     */
    suspend fun getConfiguration(): GridConfiguration? =
        dao.getConfigurations().firstOrNull()
            ?.mapped()

    suspend fun persistMatrix(matrix: MatrixWithCells): String =
        dao.insert(matrix)

    /**
     * All four requests run at the same time but are stored in a fixed order. A response without a
     * body leaves that table unchanged while the other tables still update.
     */
    suspend fun syncAvailableAccessories() =
        coroutineScope {
            // Launch all the syncs async
            val availableAnchorsAsync = async { api.getAvailableAnchors() }
            val availablePartsAsync = async { api.getAvailableParts() }
            val availableBuildingPointsAsync = async { api.getAvailableBuildingPoints() }
            val configurationsAsync = async { api.getConfigurations() }

            // Await them and use the data to store it into the database
            availableAnchorsAsync.await().bodyOrNull?.let {
                dao.insert(it.toTypedArray())
            }
            availablePartsAsync.await().bodyOrNull?.let {
                dao.insert(it.toTypedArray())
            }
            availableBuildingPointsAsync.await().bodyOrNull?.let {
                dao.insert(it.toTypedArray())
            }
            configurationsAsync.await().bodyOrNull?.let {
                dao.insert(it.toTypedArray())
            }
        }

    suspend fun updatePendingState(id: String, pending: Boolean) {
        dao.updatePendingStateById(id, pending)
    }
}
