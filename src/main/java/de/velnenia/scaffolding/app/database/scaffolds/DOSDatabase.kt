/*
 * Declares the Room database holding heads, items and the item FTS table at schema version 3, and
 * hands out one shared instance built on the application context.
 */
package de.velnenia.scaffolding.app.database.scaffolds

import android.content.Context
import androidx.room.AutoMigration
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

/**
 * Versions 1 to 2 and 2 to 3 are listed as auto migrations, and the 1 to 2 step is also added as
 * the manual DOS_MIGRATION_1to2 in the builder.
 */
@Database(
  entities = [DirectoryOfService::class, DirectoryOfServiceItem::class, DirectoryOfServiceItemFts::class],
  version = 3,
  autoMigrations = [AutoMigration(from = 1, to = 2), AutoMigration(from = 2, to = 3)],
  exportSchema = true,
)
@TypeConverters(DOSTypeConverter::class)
abstract class DOSDatabase : RoomDatabase() {

  abstract fun dosDao(): DOSDao

  companion object {

    @Volatile
    private var instance: DOSDatabase? = null

    fun getDatabase(ctx: Context): DOSDatabase {
      if (instance == null) synchronized(this) {
        instance = Room
          .databaseBuilder(ctx.applicationContext, DOSDatabase::class.java, "dos_db")
          .addMigrations(DOS_MIGRATION_1to2)
          .build()
      }
      return instance!!
    }

  }

}
