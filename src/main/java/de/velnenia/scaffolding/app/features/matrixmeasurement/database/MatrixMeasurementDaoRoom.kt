/*
 * Persists matrix measurements through Room, together with their cells and each cell's markers,
 * anchors and building points, plus matrix configurations with their child field lists and the
 * lists of available parts, anchors and building points. The two composite inserts run as
 * transactions that write each parent row before its children, so a failure rolls back the whole
 * group. Reads that return a matrix or configuration with its relations also run under a
 * transaction. Matrices can be re-keyed, flagged as pending and deleted either by id or as all
 * pending rows at once.
 */
package de.velnenia.scaffolding.app.features.matrixmeasurement.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.anchors.MatrixMeasurementAvailableAnchor
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.buildingpoints.MatrixMeasurementAvailableBuildingPoint
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration.MatrixConfigurationWithFields
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration.MatrixMeasurementConfiguration
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix.Anchor
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix.BuildingPoint
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix.Cell
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix.Marker
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix.MatrixMeasurement
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix.MatrixWithCells
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.parts.MatrixMeasurementAvailablePart

@Dao
interface MatrixMeasurementDaoRoom : MatrixMeasurementDao {
    @Transaction
    override suspend fun insert(matrix: MatrixWithCells): String {
        insert(matrix.matrix)
        // These four lists are parallel, so index i in each refers to the same cell.
        val cells = matrix.cells.map { it.cell }
        val markers = matrix.cells.map { it.markers }
        val anchors = matrix.cells.map { it.anchors }
        val buildingPoints = matrix.cells.map { it.buildingPoints }
        for (i in cells.indices) {
            // Mutates the caller's cell so the stored row points at this matrix.
            cells[i].matrixId = matrix.matrix.id
            val cellMarkers = markers[i]
            val cellAnchors = anchors[i]
            // Only one cell is passed, so the returned list holds exactly one row id, which
            // single() unwraps.
            val cellId = insert(cells[i]).single()
            // Children reference the id generated for the inserted cell.
            cellMarkers.forEach { it.cellId = cellId }
            cellAnchors.forEach { it.cellId = cellId }
            buildingPoints[i].forEach { it.cellId = cellId }
            // The children are written only after their cellId is set. Their REPLACE strategy
            // overwrites rows with the same key.
            insert(*cellMarkers.toTypedArray())
            insert(*cellAnchors.toTypedArray())
            insert(*buildingPoints[i].toTypedArray())
        }
        // Returns the caller's matrix id, not a generated key. Because the matrix insert ignores
        // conflicts, an existing matrix row with this id stays unchanged while its cells are still
        // written.
        return matrix.matrix.id
    }

    @Query("DELETE FROM matrix_measurement_matrix WHERE id == :id")
    override suspend fun deleteById(id: String)

    /**
     * Clears every matrix whose pending flag is set by updatePendingStateById.
     */
    @Query("DELETE FROM matrix_measurement_matrix WHERE isPending = 1")
    override suspend fun deleteAllPending()

    @Insert
    override suspend fun insert(vararg anchors: MatrixMeasurementAvailableAnchor)

    @Insert
    override suspend fun insert(vararg parts: MatrixMeasurementAvailablePart)

    @Insert
    suspend fun insert(vararg addedParts: MatrixMeasurementConfiguration.MatrixConfiguration.AddedParts)

    @Insert
    suspend fun insert(vararg addedAnchors: MatrixMeasurementConfiguration.MatrixConfiguration.AddedAnchors)

    @Insert
    suspend fun insert(vararg definedHeights: MatrixMeasurementConfiguration.MatrixConfiguration.DefinedHeight)

    @Insert
    suspend fun insert(vararg definedWidths: MatrixMeasurementConfiguration.MatrixConfiguration.DefinedWidth)

    @Insert
    suspend fun insert(vararg unmountedFields: MatrixMeasurementConfiguration.MatrixConfiguration.UnmountedFields)

    @Insert
    suspend fun insert(vararg buildingPoints: MatrixMeasurementConfiguration.MatrixConfiguration.BuildingPoints)

    @Insert
    override suspend fun insert(vararg buildingPoints: MatrixMeasurementAvailableBuildingPoint)

    /**
     * On a key conflict the existing row is kept and no error is raised.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    override suspend fun insert(matrix: MatrixMeasurement)

    @Insert
    suspend fun insert(configuration: MatrixMeasurementConfiguration)

    @Transaction
    override suspend fun insert(vararg configurations: MatrixConfigurationWithFields) {
        // Children are inserted as given, with no foreign keys assigned here. Their inserts use
        // Room's default abort strategy, so a duplicate fails the call and rolls back every
        // configuration in it.
        configurations.forEach { configuration ->
            insert(configuration.config)

            insert(*configuration.addedParts.toTypedArray())
            insert(*configuration.addedAnchors.toTypedArray())
            insert(*configuration.definedHeights.toTypedArray())
            insert(*configuration.definedWidths.toTypedArray())
            insert(*configuration.unmountedFields.toTypedArray())
            insert(*configuration.buildingPoints.toTypedArray())
        }
    }

    /**
     * Returns one row id per cell, in input order. The matrix insert above relies on this to get
     * each cell's id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    override suspend fun insert(vararg cells: Cell): List<Long>

    /**
     * Returns null when no matrix has this id. The transaction keeps the matrix row and its cell
     * relations from one consistent read.
     */
    @Transaction
    @Query("SELECT * FROM matrix_measurement_matrix WHERE id == :id")
    override suspend fun getById(id: String): MatrixWithCells?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    override suspend fun insert(vararg anchors: Anchor)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    override suspend fun insert(vararg buildingPoints: BuildingPoint)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    override suspend fun insert(vararg markers: Marker)

    /**
     * Each configuration comes back with its child field lists, loaded within the same
     * transaction.
     */
    @Transaction
    @Query("SELECT * FROM matrix_measurement_configuration")
    override suspend fun getConfigurations(): List<MatrixConfigurationWithFields>

    @Query("SELECT * FROM matrix_measurement_part_available")
    override suspend fun getAvailableParts(): List<MatrixMeasurementAvailablePart>

    @Query("SELECT * FROM matrix_measurement_anchor_available")
    override suspend fun getAvailableAnchors(): List<MatrixMeasurementAvailableAnchor>

    @Query("SELECT * FROM matrix_measurement_building_point_available")
    override suspend fun getAvailableBuildingPoints(): List<MatrixMeasurementAvailableBuildingPoint>

    /**
     * Rewrites the primary key in place. When no row has oldId, nothing changes.
     */
    @Query("UPDATE matrix_measurement_matrix SET id = :newId WHERE id == :oldId")
    override suspend fun updateId(
        oldId: String,
        newId: String,
    )

    /**
     * Setting pending to true marks the matrix for removal by deleteAllPending.
     */
    @Query("UPDATE matrix_measurement_matrix SET isPending = :pending WHERE id == :id")
    override suspend fun updatePendingStateById(
        id: String,
        pending: Boolean,
    )
}
