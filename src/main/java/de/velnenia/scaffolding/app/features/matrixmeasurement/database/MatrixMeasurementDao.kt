/*
 * Room access to the local matrix-measurement tables: reads of one matrix with its cells and of
 * the lookup tables, and REPLACE inserts for each row type. Cells carry a pending flag that
 * updatePendingStateById sets per matrix and deleteAllPending clears by deleting the flagged rows.
 * updateId renames a matrix row in place. The combined insert of a MatrixWithCells returns the
 * matrix id, and of the per-type inserts only the cell insert returns anything, its row ids.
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
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix.Anchor
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix.BuildingPoint
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix.Cell
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix.Marker
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix.MatrixMeasurement
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix.MatrixWithCells
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.parts.MatrixMeasurementAvailablePart

@Dao
interface MatrixMeasurementDao {
    @Query("DELETE FROM matrixmeasurement WHERE id=:id")
    suspend fun deleteById(id: String)

    /**
     * Removes flagged cells of every matrix, not of one, and the matrix rows themselves stay.
     */
    @Query("DELETE FROM matrixmeasurement_cells WHERE pending=1")
    suspend fun deleteAllPending()

    /**
     * This statement touches only the matrixmeasurement table, so rows elsewhere that still hold
     * the old id are not changed by it.
     */
    @Query("UPDATE matrixmeasurement SET id = :newId WHERE id =:id")
    suspend fun updateId(id: String, newId: String)

    /**
     * Sets the flag on all cells whose matrixmeasuremetnid equals id, and with no matching cells
     * nothing changes.
     */
    @Query("UPDATE matrixmeasurement_cells SET pending=:pending WHERE matrixmeasuremetnid=:id")
    suspend fun updatePendingStateById(id: String, pending: Boolean)

    @Transaction
    @Query("SELECT * FROM matrixmeasurement WHERE id=:id")
    suspend fun getById(id: String): MatrixWithCells?

    @Transaction
    @Query("SELECT * FROM matrixconfiguration")
    suspend fun getConfigurations(): List<MatrixConfigurationWithFields>

    /**
     * This read and the next two return an empty list, not null, when the table is empty.
     */
    @Query("SELECT * FROM matrixmeasurement_anchors")
    suspend fun getAvailableAnchors(): List<MatrixMeasurementAvailableAnchor>

    @Query("SELECT * FROM matrixmeasurement_parts")
    suspend fun getAvailableParts(): List<MatrixMeasurementAvailablePart>

    @Query("SELECT * FROM matrixmeasurement_buildingpoints")
    suspend fun getAvailableBuildingPoints(): List<MatrixMeasurementAvailableBuildingPoint>

    /**
     * Writes the matrix, its cells and their parts, anchors and building points in one
     * transaction and returns the matrix id (see [MatrixMeasurementDaoRoom.insert]).
     */
    @Transaction
    suspend fun insert(matrix: MatrixWithCells): String

    /**
     * With REPLACE, SQLite deletes any row with the same primary key before inserting, so saving a
     * matrix again overwrites it rather than failing.
     */
    @Transaction
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(matrix: MatrixMeasurement)

    @Transaction
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(anchors: Array<out Anchor>)

    @Transaction
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(configurations: Array<out MatrixConfigurationWithFields>)

    @Transaction
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(buildingPoints: Array<out BuildingPoint>)

    @Transaction
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(markers: Array<out Marker>)

    @Transaction
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(parts: Array<out MatrixMeasurementAvailablePart>)

    @Transaction
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(anchors: Array<out MatrixMeasurementAvailableAnchor>)

    @Transaction
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(buildingPoints: Array<out MatrixMeasurementAvailableBuildingPoint>)

    /**
     * Returns one row id per input cell, in the order of the input array.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(cells: Array<out Cell>): List<Long>
}
