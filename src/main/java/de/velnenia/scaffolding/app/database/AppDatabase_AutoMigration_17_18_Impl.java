/*
 * Moves the database from schema 17 to 18 by adding four columns to two existing tables; all rows
 * are kept.
 */
package de.velnenia.scaffolding.app.database;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Schema 17 to 18: oversize actions get their worker limits, posted actions the reported
 * workers and co-workers.
 */
@SuppressWarnings({"unchecked", "deprecation"})
final class AppDatabase_AutoMigration_17_18_Impl extends Migration {
  public AppDatabase_AutoMigration_17_18_Impl() {
    super(17, 18);
  }

  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    // SQLite needs a default to add a NOT NULL column, so existing actions get 0 for both limits.
    db.execSQL("ALTER TABLE `OversizesStateAction` ADD COLUMN `maxNumberOfWorkers` INTEGER NOT NULL DEFAULT 0");
    db.execSQL("ALTER TABLE `OversizesStateAction` ADD COLUMN `maxNumberOfCoWorkers` INTEGER NOT NULL DEFAULT 0");
    // Existing posted actions start with empty text here.
    db.execSQL("ALTER TABLE `OversizePostActions` ADD COLUMN `reportedWorkers` TEXT NOT NULL DEFAULT ''");
    db.execSQL("ALTER TABLE `OversizePostActions` ADD COLUMN `reportedCoWorkers` TEXT NOT NULL DEFAULT ''");
  }
}
