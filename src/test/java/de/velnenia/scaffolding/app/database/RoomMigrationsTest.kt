package de.velnenia.scaffolding.app.database

import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RoomMigrationsTest {

    /**
     * Index i holds the migration that starts at version i+1. An entry that is missing or out of
     * place would run against the wrong schema.
     */
    private val steps = listOf(
        RoomMigrations.MIGRATION_1_2, RoomMigrations.MIGRATION_2_3, RoomMigrations.MIGRATION_3_4,
        RoomMigrations.MIGRATION_4_5, RoomMigrations.MIGRATION_5_6, RoomMigrations.MIGRATION_6_7,
        RoomMigrations.MIGRATION_7_8, RoomMigrations.MIGRATION_8_9, RoomMigrations.MIGRATION_9_10,
        RoomMigrations.MIGRATION_10_11, RoomMigrations.MIGRATION_11_12, RoomMigrations.MIGRATION_12_13
    )

    /**
     * name(null) opens an in-memory database. The empty onCreate and onUpgrade leave it without
     * tables, so the schema comes only from the migrations.
     */
    private fun openVersion1(): SupportSQLiteDatabase =
        FrameworkSQLiteOpenHelperFactory().create(
            SupportSQLiteOpenHelper.Configuration.builder(ApplicationProvider.getApplicationContext())
                .name(null)
                .callback(object : SupportSQLiteOpenHelper.Callback(1) {
                    override fun onCreate(db: SupportSQLiteDatabase) {}
                    override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}
                })
                .build()
        ).writableDatabase

    /**
     * generateSequence stops at the first null, which comes as soon as the cursor has no more
     * rows.
     */
    private fun tables(db: SupportSQLiteDatabase): Set<String> =
        db.query("SELECT name FROM sqlite_master WHERE type = 'table'").use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0) else null }.toSet()
        }

    /**
     * Column 1 of table_info holds the column name. The list keeps declaration order, which the
     * auto-migration test compares exactly.
     */
    private fun columns(db: SupportSQLiteDatabase, table: String): List<String> =
        db.query("PRAGMA table_info(`$table`)").use { c ->
            generateSequence { if (c.moveToNext()) c.getString(1) else null }.toList()
        }

    @Test
    fun migrationsFromVersion1BuildTheVersion13Tables() {
        val db = openVersion1()
        steps.forEach { it.migrate(db) }

        val tables = tables(db)
        listOf("user_weblink", "matrixMeasurements", "matrixMeasurementCells", "WorkingOrderStatusChange", "EntityStatus",
            "AvailableActions", "OversizesState", "OversizePostActions", "AttendanceReport", "matrixMeasurementBuildingPoints")
            .forEach { assertTrue(it, it in tables) }
        // step 6 -> 7 drops the worker table that step 4 -> 5 made
        assertFalse("WorkerInfo" in tables)
        assertTrue(columns(db, "matrixMeasurementCells").containsAll(listOf("displayIndex", "originIndex")))
        // This checks the steps list itself: its start versions must run from 1 to 12 with no gap
        // or duplicate.
        assertEquals((1 until 13).toList(), steps.map { it.startVersion })
    }

    @Test
    fun recreatingTheCellTableDiscardsItsRows() {
        val db = openVersion1()
        // take(7) stops at version 8, just before step 8 to 9.
        steps.take(7).forEach { it.migrate(db) }
        // At version 8 there is one matrix with one cell that belongs to it.
        db.execSQL("INSERT INTO matrixMeasurements (id, orientation, `rows`, `columns`, isPending) VALUES ('m1', 'H', 1, 1, 0)")
        db.execSQL("INSERT INTO matrixMeasurementCells (id, `index`, heightInCentimeters, widthInCentimeters, isMounted, matrixId) VALUES (1, 0, 10, 10, 1, 'm1')")

        // Only step 8 to 9 runs here. Its cell table comes out empty, while the matrix row stays.
        RoomMigrations.MIGRATION_8_9.migrate(db)

        db.query("SELECT COUNT(*) FROM matrixMeasurementCells").use { it.moveToFirst(); assertEquals(0, it.getInt(0)) }
        db.query("SELECT COUNT(*) FROM matrixMeasurements").use { it.moveToFirst(); assertEquals(1, it.getInt(0)) }
    }

    @Test
    fun autoMigrationsFrom13To20KeepCellsAndDropTheirOldIndexColumn() {
        // The database is at version 13 before the auto-migrations run.
        val db = openVersion1()
        steps.forEach { it.migrate(db) }
        db.execSQL("INSERT INTO matrixMeasurements (id, orientation, `rows`, `columns`, isPending) VALUES ('m1', 'LEFT', 1, 1, 0)")
        // The depth is not given in this insert; after the auto-migrations it reads 0, as checked
        // at the end.
        db.execSQL("INSERT INTO matrixMeasurementCells (id, `index`, displayIndex, heightInCentimeters, widthInCentimeters, isMounted, matrixId) VALUES (7, 0, 1, 200, 250, 1, 'm1')")
        // These are Room's generated auto-migration classes, applied directly in the same way as
        // the manual steps.
        val autoSteps = listOf(
            AppDatabase_AutoMigration_13_14_Impl(), AppDatabase_AutoMigration_14_15_Impl(), AppDatabase_AutoMigration_15_16_Impl(),
            AppDatabase_AutoMigration_16_17_Impl(), AppDatabase_AutoMigration_17_18_Impl(), AppDatabase_AutoMigration_18_19_Impl(),
            AppDatabase_AutoMigration_19_20_Impl()
        )
        // The same gap check as for the manual steps, here for start versions 13 to 19.
        assertEquals((13 until 20).toList(), autoSteps.map { it.startVersion })

        autoSteps.forEach { it.migrate(db) }

        assertTrue(tables(db).containsAll(listOf("UpdateNotesHead", "UpdateNotesChild", "Tool", "matrixMeasurementConfiguration")))
        // The exact list and order must match: the old index column is gone and depthInCentimeters
        // is present.
        assertEquals(listOf("id", "displayIndex", "originIndex", "heightInCentimeters", "widthInCentimeters", "depthInCentimeters", "isMounted", "matrixId"),
            columns(db, "matrixMeasurementCells"))
        assertTrue(columns(db, "OversizePostActions").containsAll(listOf("reportedWorkers", "relType", "compoundKey")))
        // The cell with id 7 survives all seven steps, with a depth of 0.
        db.query("SELECT id, depthInCentimeters FROM matrixMeasurementCells").use {
            assertTrue(it.moveToFirst()); assertEquals(7, it.getInt(0)); assertEquals(0, it.getInt(1))
        }
    }
}
