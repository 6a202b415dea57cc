package de.velnenia.scaffolding.app.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import de.velnenia.scaffolding.app.database.updatenotes.UpdateNotesDaoRoom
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
 * With exportSchema true, Room writes each version's schema to JSON at build time.
 */
@Database(
    version = ROOM_DATABASE_VERSION,
    entities = [
        UpdateNotes::class,
        AvailableActionsEntry::class,
        Oversize::class,
        AttendanceReportEntry::class,
        ToolEntry::class,
        EntityStatus::class,
        MatrixMeasurementEntry::class,
        User::class,
        WoStatusEntry::class
    ],
    exportSchema = true
)
/**
 * Room generates the implementations of these DAO accessors.
 */
abstract class AppDatabase : RoomDatabase() {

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
         * Volatile makes the stored instance visible to other threads without taking the lock.
         */
        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getDatabase(ctx: Context): AppDatabase {
            // The first caller builds and stores the database; later calls return the stored
            // instance.
            return INSTANCE ?: synchronized(this) {
                // The application context is used so the database never holds an activity. Room
                // chains migrations, so upgrading 3 to 5 runs MIGRATION_3_4, then MIGRATION_4_5.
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
         * Koin's single gives one database per container; androidContext must be set at startup.
         */
        val module = module {
            single {
                getDatabase(androidContext())
            }
        }
    }
}
