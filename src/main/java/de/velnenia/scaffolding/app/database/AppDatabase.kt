/*
 * Defines the app's Room database: the annotation lists the entity tables and the auto-migrations,
 * the abstract accessors tell Room which DAOs to generate, and the companion builds the database
 * and hands it to Koin. Schema upgrades run in two stages: the RoomMigrations objects registered
 * on the builder cover versions 1 to 13, and the auto-migrations on the annotation cover 13 to 20.
 * Callers get their DAOs from the instance returned by getDatabase or injected through module.
 */
package de.velnenia.scaffolding.app.database

import android.content.Context
import androidx.room.AutoMigration
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import de.velnenia.scaffolding.app.database.updatenotes.UpdateNotesChild
import de.velnenia.scaffolding.app.database.updatenotes.UpdateNotesDaoRoom
import de.velnenia.scaffolding.app.database.updatenotes.UpdateNotesHead
import de.velnenia.scaffolding.app.features.attendanceReport.model.AttendanceReport
import de.velnenia.scaffolding.app.features.availableActions.model.AvailableActions
import de.velnenia.scaffolding.app.features.entitystatus.model.EntityStatus
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.anchors.MatrixMeasurementAvailableAnchor
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.buildingpoints.MatrixMeasurementAvailableBuildingPoint
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration.MatrixMeasurementConfiguration
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix.Anchor
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix.BuildingPoint
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix.Cell
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix.Marker
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix.MatrixMeasurement
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.parts.MatrixMeasurementAvailablePart
import de.velnenia.scaffolding.app.features.oversizes.repository.model.OversizePostActions
import de.velnenia.scaffolding.app.features.oversizes.repository.model.OversizesState
import de.velnenia.scaffolding.app.features.oversizes.repository.model.OversizesStateAction
import de.velnenia.scaffolding.app.features.tools.model.Tool
import de.velnenia.scaffolding.app.features.user.UserWeblink
import de.velnenia.scaffolding.app.workers.WorkingOrderStatusChange
import de.velnenia.scaffolding.app.features.attendanceReport.database.AttendanceReportDaoRoom
import de.velnenia.scaffolding.app.features.availableActions.database.AvailableActionsDaoRoom
import de.velnenia.scaffolding.app.features.entitystatus.database.EntityStatusDaoRoom
import de.velnenia.scaffolding.app.features.matrixmeasurement.database.MatrixMeasurementDaoRoom
import de.velnenia.scaffolding.app.features.oversizes.repository.dao.OversizePostActionsDaoRoom
import de.velnenia.scaffolding.app.features.oversizes.repository.dao.OversizesDaoRoom
import de.velnenia.scaffolding.app.features.tools.database.ToolsDaoRoom
import de.velnenia.scaffolding.app.features.user.UserDaoRoom
import de.velnenia.scaffolding.app.workers.WoStatusDao
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/**
 * The version is ROOM_DATABASE_VERSION, so changing an entity here means raising that constant and
 * adding a step from the old version, because Room refuses to open a database for which it finds
 * no migration path. Auto-migrations work out the SQL by comparing exported schemas, which is why
 * exportSchema stays true; the step from 19 to 20 also uses DeleteCellIndexMigration as its spec.
 */
@Database(
    version = ROOM_DATABASE_VERSION,
    entities = [
        UpdateNotesChild::class,
        UpdateNotesHead::class,
        UserWeblink::class,
        MatrixMeasurement::class,
        Cell::class,
        Marker::class,
        Anchor::class,
        BuildingPoint::class,
        MatrixMeasurementAvailableAnchor::class,
        MatrixMeasurementAvailablePart::class,
        MatrixMeasurementAvailableBuildingPoint::class,
        WorkingOrderStatusChange::class,
        EntityStatus::class,
        AvailableActions::class,
        OversizesState::class,
        OversizesStateAction::class,
        OversizePostActions::class,
        AttendanceReport::class,
        Tool::class,
        MatrixMeasurementConfiguration::class,
        MatrixMeasurementConfiguration.MatrixConfiguration.AddedAnchors::class,
        MatrixMeasurementConfiguration.MatrixConfiguration.AddedParts::class,
        MatrixMeasurementConfiguration.MatrixConfiguration.UnmountedFields::class,
        MatrixMeasurementConfiguration.MatrixConfiguration.DefinedWidth::class,
        MatrixMeasurementConfiguration.MatrixConfiguration.DefinedHeight::class,
        MatrixMeasurementConfiguration.MatrixConfiguration.BuildingPoints::class
    ],
    autoMigrations = [
        AutoMigration(from = 13, to = 14),
        AutoMigration(from = 14, to = 15),
        AutoMigration(from = 15, to = 16),
        AutoMigration(from = 16, to = 17),
        AutoMigration(from = 17, to = 18),
        AutoMigration(from = 18, to = 19),
        AutoMigration(from = 19, to = 20, spec = DeleteCellIndexMigration::class)
    ],
    exportSchema = true
)
/**
 * Room generates the concrete subclass at build time, and getDatabase obtains it through
 * Room.databaseBuilder.
 */
abstract class AppDatabase : RoomDatabase() {

    // Room implements each accessor, returning a DAO whose queries run against this database; a
    // new DAO only needs a new abstract method here.
    abstract fun updateNotesDao() : UpdateNotesDaoRoom
    abstract fun availableActionsDao() : AvailableActionsDaoRoom
    abstract fun oversizesDao() : OversizesDaoRoom
    abstract fun oversizesPostDao() : OversizePostActionsDaoRoom
    abstract fun attendanceReportDao() : AttendanceReportDaoRoom
    abstract fun toolsDao() : ToolsDaoRoom
    abstract fun entityStatusDao(): EntityStatusDaoRoom
    abstract fun matrixMeasurementDao(): MatrixMeasurementDaoRoom
    abstract fun userDao(): UserDaoRoom
    abstract fun woStatusDao(): WoStatusDao

    companion object {
        /**
         * Volatile lets a thread that reads INSTANCE outside the lock see a database stored by
         * another thread.
         */
        @Volatile
        private var INSTANCE: AppDatabase? = null

        /**
         * Builds with ctx.applicationContext, so passing an Activity does not tie the database to
         * that Activity's lifetime.
         */
        fun getDatabase(ctx: Context): AppDatabase {
            // Once INSTANCE is set it is returned without locking; the lock on the companion is
            // taken only while it is still null.
            return INSTANCE ?: synchronized(this) {
                // The name app_database selects the database file, and migrations run in order
                // from its stored version. For example, a database at version 11 runs
                // MIGRATION_11_12 and MIGRATION_12_13, then the auto-migrations from 13 to 14 up
                // to 19 to 20.
                Room.databaseBuilder(
                    ctx.applicationContext,
                    AppDatabase::class.java,
                    "app_database"
                ).addMigrations(
                    RoomMigrations.MIGRATION_1_2,
                    RoomMigrations.MIGRATION_2_3,
                    RoomMigrations.MIGRATION_3_4,
                    RoomMigrations.MIGRATION_4_5,
                    RoomMigrations.MIGRATION_5_6,
                    RoomMigrations.MIGRATION_6_7,
                    RoomMigrations.MIGRATION_7_8,
                    RoomMigrations.MIGRATION_8_9,
                    RoomMigrations.MIGRATION_9_10,
                    RoomMigrations.MIGRATION_10_11,
                    RoomMigrations.MIGRATION_11_12,
                    RoomMigrations.MIGRATION_12_13
                ).build().also { INSTANCE = it }
            }
        }

        /**
         * Koin module that registers the database as a single, so Koin calls getDatabase once and
         * injects that instance; androidContext() needs the Android context to have been set when
         * Koin was started.
         */
        val module = module {
            single {
                getDatabase(androidContext())
            }
        }
    }
}
