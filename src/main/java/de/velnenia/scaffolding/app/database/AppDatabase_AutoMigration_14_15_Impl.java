/*
 * Moves the database from schema 14 to 15 by creating one table; nothing existing changes.
 */
package de.velnenia.scaffolding.app.database;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Schema 14 to 15: adds the tools table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
final class AppDatabase_AutoMigration_14_15_Impl extends Migration {
  public AppDatabase_AutoMigration_14_15_Impl() {
    super(14, 15);
  }

  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    // schemaId is the only nullable column; IF NOT EXISTS keeps the statement from failing when
    // the table already exists.
    db.execSQL("CREATE TABLE IF NOT EXISTS `Tool` (`id` INTEGER NOT NULL, `drawTypeRaw` TEXT NOT NULL, `typeRaw` TEXT NOT NULL, `displayText` TEXT NOT NULL, `schemaId` INTEGER, PRIMARY KEY(`id`))");
  }
}
