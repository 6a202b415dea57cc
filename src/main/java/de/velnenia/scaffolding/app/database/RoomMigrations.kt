/*
 * Holds the Room schema migrations that step the local SQLite database from version 1 up to 13,
 * with one Migration object per version step, each issuing plain SQL through
 * SupportSQLiteDatabase.execSQL. Most steps add tables and indices, one drops WorkerInfo again and
 * one rebuilds the matrix cell table. The SQL of each step must therefore produce exactly the
 * columns, types, nullability, keys and index names that Room expects at that version. Room chains
 * the registered steps by their start and end versions: a version 10 database opened at version 13
 * runs MIGRATION_10_11, MIGRATION_11_12 and MIGRATION_12_13 in that order.
 */
package de.velnenia.scaffolding.app.database

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object RoomMigrations {
    /**
     * Migration 1 to 2
     *
     * Changes:
     * - Adds a new table for the user web links
     */
    val MIGRATION_1_2: Migration = object : Migration(1, 2) {
        // The name here must equal the table name Room checks after version 2; the property is
        // only used to build the statement below.
        private val userWeblinkTable = "user_weblink"
        override fun migrate(database: SupportSQLiteDatabase) {
            // IF NOT EXISTS leaves an already present table untouched, so a table with other
            // columns would stay and then fail Room's schema check.
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS `$userWeblinkTable` (`id` INTEGER NOT NULL, " +
                        "`title` TEXT NOT NULL, `targetUrl` TEXT NOT NULL, `iconUrl` TEXT, " +
                        "`description` TEXT, PRIMARY KEY(`id`))"
            )
        }
    }

    /**
     * Migration 2 to 3
     *
     * Changes:
     * - Adds a new table for the matrix measurements.
     * - Adds a new table for the matrix measurement cells.
     * - Adds a new table for the matrix measurement markers.
     * - Adds a new table for the matrix measurement anchors.
     */
    val MIGRATION_2_3: Migration = object : Migration(2, 3) {
        private val matrixMeasurementsTable = "matrixMeasurements"
        private val matrixMeasurementCellsTable = "matrixMeasurementCells"
        private val matrixMeasurementMarkersTable = "matrixMeasurementMarkers"
        private val matrixMeasurementAnchorsTable = "matrixMeasurementAnchors"

        override fun migrate(database: SupportSQLiteDatabase) {
            // Measurement ids are TEXT, so the app supplies them rather than SQLite; isPending
            // defaults to 1 for rows inserted without it.
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS `$matrixMeasurementsTable` (`id` TEXT PRIMARY KEY NOT NULL," +
                        " `orientation` TEXT NOT NULL, `rows` INTEGER NOT NULL, " +
                        "`columns` INTEGER NOT NULL, `isPending` INTEGER NOT NULL DEFAULT 1)"
            )

            // Cells point to their measurement through matrixId. ON DELETE CASCADE removes a
            // measurement's cells with it, and ON UPDATE CASCADE rewrites matrixId when a
            // measurement id changes, whenever SQLite enforces foreign keys. `index` is quoted
            // because INDEX is an SQL keyword.
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS `$matrixMeasurementCellsTable`" +
                        " (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        "`index` INTEGER NOT NULL, `heightInCentimeters` INTEGER NOT NULL, " +
                        "`widthInCentimeters` INTEGER NOT NULL, " +
                        "`isMounted` INTEGER NOT NULL, `matrixId` TEXT NOT NULL, " +
                        "FOREIGN KEY(`matrixId`) REFERENCES `matrixMeasurements`(`id`) ON UPDATE CASCADE " +
                        "ON DELETE CASCADE )"
            )

            // The index name follows Room's index_<table>_<column> pattern, which the schema check
            // compares by name; it also spares cascades on matrixId a full table scan.
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_matrixMeasurementCells_matrixId` ON `$matrixMeasurementCellsTable` (`matrixId`)")

            // Markers hang off cells, so deleting one measurement cascades two levels, through its
            // cells to their markers.
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS `$matrixMeasurementMarkersTable`" +
                        " (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        "`attachedTo` TEXT NOT NULL, `value` INTEGER NOT NULL, " +
                        "`isDisabled` INTEGER NOT NULL, " +
                        "`cellId` INTEGER NOT NULL, FOREIGN KEY(`cellId`) REFERENCES " +
                        "`matrixMeasurementCells`(`id`) ON UPDATE CASCADE " +
                        "ON DELETE CASCADE )"
            )

            database.execSQL("CREATE INDEX IF NOT EXISTS `index_matrixMeasurementMarkers_cellId` ON `$matrixMeasurementMarkersTable` (`cellId`)")

            // Anchors use the same cell foreign key and cascade rules as markers; heights are
            // whole centimetres stored as INTEGER, like the cell sizes.
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS `$matrixMeasurementAnchorsTable`" +
                        " (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `attachedTo` TEXT NOT NULL, " +
                        "`type` INTEGER NOT NULL, `heightInCentimeters` INTEGER NOT NULL, " +
                        "`isDisabled` INTEGER NOT NULL, `isChecked` INTEGER NOT NULL, " +
                        "`cellId` INTEGER NOT NULL, FOREIGN KEY(`cellId`) REFERENCES `matrixMeasurementCells`(`id`) ON UPDATE CASCADE " +
                        "ON DELETE CASCADE )"
            )

            database.execSQL("CREATE INDEX IF NOT EXISTS `index_matrixMeasurementAnchors_cellId` ON `$matrixMeasurementAnchorsTable` (`cellId`)")
        }
    }

    /**
     * Migration 3 to 4
     *
     * Changes:
     * - Adds two new tables for the available Anchors/Attachables
     */
    val MIGRATION_3_4: Migration = object : Migration(3, 4) {
        private val matrixMeasurementAvailableAnchorsTable =
            "matrixMeasurementAvailableAnchors"
        private val matrixMeasurementAvailablePartsTable =
            "matrixMeasurementAvailableParts"

        override fun migrate(database: SupportSQLiteDatabase) {
            // Both catalogue tables share one layout: an integer id without AUTOINCREMENT, a title
            // and an attachableTo text.
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS `$matrixMeasurementAvailableAnchorsTable` (`id` INTEGER NOT NULL," +
                        " `title` TEXT NOT NULL, `attachableTo` TEXT NOT NULL, PRIMARY KEY(`id`))"
            )

            database.execSQL(
                "CREATE TABLE IF NOT EXISTS `$matrixMeasurementAvailablePartsTable` (`id` INTEGER NOT NULL," +
                        " `title` TEXT NOT NULL, `attachableTo` TEXT NOT NULL, PRIMARY KEY(`id`))"
            )
        }
    }

    /**
     * Migration 4 to 5
     *
     * Changes:
     * - New initial table WorkerInfo
     */
    val MIGRATION_4_5: Migration = object : Migration(4, 5) {
        private val workerInfoTable = "WorkerInfo"

        override fun migrate(database: SupportSQLiteDatabase) {
            // The id is TEXT and required; this table exists only at versions 5 and 6, because
            // MIGRATION_6_7 drops it.
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS `$workerInfoTable` (`id` TEXT NOT NULL, `tag` TEXT NOT NULL, " +
                        "`progress` INTEGER NOT NULL, `amountOfWork` INTEGER NOT NULL, PRIMARY KEY(`id`))"
            )
        }
    }

    /**
     * Migration 5 to 6
     *
     * Changes:
     * - Create new table WorkingOrderStatusChange
     */
    val MIGRATION_5_6: Migration = object : Migration(5, 6) {
        private val workingOrderStatusChangeTable = "WorkingOrderStatusChange"

        override fun migrate(database: SupportSQLiteDatabase) {
            // woIds keeps the affected ids in one TEXT column, so their format is set by whatever
            // code writes it; id is declared last yet is the autoincrementing primary key.
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS `$workingOrderStatusChangeTable` (`timestamp` TEXT NOT NULL, " +
                        "`action` TEXT NOT NULL, `woIds` TEXT NOT NULL, " +
                        "`isPending` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)"
            )
        }
    }

    /**
     * Migration 6 to 7
     *
     * Changes:
     * - Delete WorkerInfo table
     */
    val MIGRATION_6_7: Migration = object : Migration(6, 7) {
        private val workerInfoTable = "WorkerInfo"

        override fun migrate(database: SupportSQLiteDatabase) {
            // The statement has no IF EXISTS, so it needs the WorkerInfo table that MIGRATION_4_5
            // created; if the table were absent, execSQL would throw and the migration would fail.
            database.execSQL("DROP TABLE $workerInfoTable")
        }
    }

    /**
     * Migration 7 to 8
     *
     * Changes:
     * - Create new table EntityStatus
     */
    val MIGRATION_7_8: Migration = object : Migration(7, 8) {
        private val entityStatusTable = "EntityStatus"

        override fun migrate(database: SupportSQLiteDatabase) {
            // relType is the only nullable column, and every status row is keyed by a text id the
            // app supplies.
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS `$entityStatusTable` (`id` TEXT NOT NULL, " +
                        "`relType` TEXT, `enumRaw` TEXT NOT NULL, `displayText` TEXT NOT NULL, " +
                        "`colorCode` TEXT NOT NULL, `sortOrder` INTEGER NOT NULL, PRIMARY KEY(`id`))"
            )
        }
    }

    /**
     * Migration 8 to 9
     *
     * Changes:
     * - Recreates the matrixMeasurementCells table
     * - Added MatrixMeasurementCell.originIndex
     * - Added MatrixMeasurementCell.displayIndex
     */
    val MIGRATION_8_9: Migration = object : Migration(8, 9) {
        private val matrixMeasurementCellsTable = "matrixMeasurementCells"

        override fun migrate(database: SupportSQLiteDatabase) {
            // Dropping the table discards every existing cell row. Foreign keys may not be
            // enforced here, so all markers and anchors tied to those cells are deleted first.
            // The old index goes with the table and is rebuilt below.
            database.execSQL("DELETE FROM `matrixMeasurementMarkers`")
            database.execSQL("DELETE FROM `matrixMeasurementAnchors`")
            // No rows are copied into the new table. The new displayIndex column is NOT NULL with
            // no default, so copying would need a value for it. The matrixMeasurements rows stay,
            // now without any cells.
            database.execSQL("DROP TABLE $matrixMeasurementCellsTable")
            // Against the version 3 layout, this adds displayIndex as required and originIndex as
            // the only new nullable column. The matrixId foreign key keeps both cascades.
            database.execSQL("CREATE TABLE IF NOT EXISTS `$matrixMeasurementCellsTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `index` INTEGER NOT NULL, `displayIndex` INTEGER NOT NULL, `originIndex` INTEGER, `heightInCentimeters` INTEGER NOT NULL, `widthInCentimeters` INTEGER NOT NULL, `isMounted` INTEGER NOT NULL, `matrixId` TEXT NOT NULL, FOREIGN KEY(`matrixId`) REFERENCES `matrixMeasurements`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )")
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_matrixMeasurementCells_matrixId` ON `$matrixMeasurementCellsTable` (`matrixId`)")
        }
    }

    /**
     * Migration 9 to 10
     *
     * Changes:
     * - Create new table AvailableActions
     */
    val MIGRATION_9_10: Migration = object : Migration(9, 10) {
        private val availableActionsTable = "AvailableActions"

        override fun migrate(database: SupportSQLiteDatabase) {
            // apiCallToFire is the only nullable column; rows are keyed by a text id.
            database.execSQL("CREATE TABLE IF NOT EXISTS `$availableActionsTable` (`id` TEXT NOT NULL, `enumString` TEXT NOT NULL, `description` TEXT NOT NULL, `displayText` TEXT NOT NULL, `apiCallToFire` TEXT, PRIMARY KEY(`id`))")
        }
    }

    /**
     * Migration 10 to 11
     *
     * Changes:
     * - Create 3 New Tables: OversizesState, OversizesStateAction, OversizePostActions
     * - Create 1 New Indicies: on OversizesStateAction.stateId FOREIGN KEY
     */
    val MIGRATION_10_11: Migration = object : Migration(10, 11) {
        private val oversizesStateTable = "OversizesState"
        private val oversizesStateActionTable = "OversizesStateAction"
        private val oversizePostActionsTable = "OversizePostActions"

        override fun migrate(database: SupportSQLiteDatabase) {
            // OversizesState ids carry no AUTOINCREMENT; actions reference them through stateId,
            // so deleting or renumbering a state deletes or updates its actions when foreign keys
            // are enforced.
            database.execSQL("CREATE TABLE IF NOT EXISTS `$oversizesStateTable` (`id` INTEGER NOT NULL, `state` TEXT NOT NULL, `colorCode` TEXT NOT NULL, `displayText` TEXT NOT NULL, PRIMARY KEY(`id`))")
            database.execSQL("CREATE TABLE IF NOT EXISTS `$oversizesStateActionTable` (`id` INTEGER NOT NULL, `stateId` INTEGER NOT NULL, `enumRaw` TEXT NOT NULL, `targetState` TEXT NOT NULL, `displayText` TEXT NOT NULL, `setReportedQuantity` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`stateId`) REFERENCES `OversizesState`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )")
            // Named in Room's index_<table>_<column> pattern so the schema check finds it.
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_OversizesStateAction_stateId` ON `$oversizesStateActionTable` (`stateId`)")
            // This table has no foreign key. oversizeIds holds ids as text and reportedQuantity is
            // a nullable REAL. AUTOINCREMENT keeps SQLite from reusing ids of deleted rows.
            database.execSQL("CREATE TABLE IF NOT EXISTS `$oversizePostActionsTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `oversizeIds` TEXT NOT NULL, `reportedQuantity` REAL, `action` TEXT NOT NULL)")
        }
    }

    /**
     * Migration 11 to 12
     *
     * Changes:
     * - Create 1 New Tables: AttendanceReport
     */
    val MIGRATION_11_12: Migration = object : Migration(11, 12) {
        private val attendanceReportTable = "AttendanceReport"

        override fun migrate(database: SupportSQLiteDatabase) {
            // registrationTime and colorCode may be null, while expirationTime and stateRaw are
            // required; times are TEXT, so their format is set by the writing code.
            database.execSQL("CREATE TABLE IF NOT EXISTS `$attendanceReportTable` (`id` TEXT NOT NULL, `employeeNo` INTEGER NOT NULL, `projectNo` INTEGER NOT NULL, `registrationTime` TEXT, `expirationTime` TEXT NOT NULL, `stateRaw` TEXT NOT NULL, `colorCode` TEXT, PRIMARY KEY(`id`))")
        }
    }

    /**
     * Migration 12 to 13
     *
     * Changes:
     * - Create 2 New Tables: matrixMeasurementAvailableBuildingPoints, matrixMeasurementBuildingPoints
     * - Create 1 New Index: on matrixMeasurementBuildingPoints.cellId
     */
    val MIGRATION_12_13: Migration = object : Migration(12, 13) {
        private val matrixMeasurementAvailableBuildingPointsTable = "matrixMeasurementAvailableBuildingPoints"
        private val matrixMeasurementBuildingPointsTable = "matrixMeasurementBuildingPoints"

        override fun migrate(database: SupportSQLiteDatabase) {
            // A catalogue keyed by an integer id, each row carrying a title and an abbreviation.
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS `$matrixMeasurementAvailableBuildingPointsTable` (`id` INTEGER NOT NULL," +
                        " `title` TEXT NOT NULL, `abbreviation` TEXT NOT NULL, PRIMARY KEY(`id`))"
            )

            // Building points become children of the cells rebuilt in MIGRATION_8_9, alongside
            // markers and anchors. Deleting a cell, or the measurement above it, cascades to them
            // when foreign keys are enforced.
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS `$matrixMeasurementBuildingPointsTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` INTEGER NOT NULL, " +
                        "`heightInCentimeters` INTEGER NOT NULL, `widthInCentimeters` INTEGER NOT NULL, `connectionOrder` INTEGER NOT NULL, `cellId` INTEGER NOT NULL, " +
                        "FOREIGN KEY(`cellId`) REFERENCES `matrixMeasurementCells`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )"
            )

            database.execSQL("CREATE INDEX IF NOT EXISTS `index_matrixMeasurementBuildingPoints_cellId` ON `$matrixMeasurementBuildingPointsTable` (`cellId`)")
        }
    }
}
