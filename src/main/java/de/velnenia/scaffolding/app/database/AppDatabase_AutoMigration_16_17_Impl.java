package de.velnenia.scaffolding.app.database;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Schema 16 to 17: available parts get an abbreviation; existing parts get an empty one.
 */
@SuppressWarnings({"unchecked", "deprecation"})
final class AppDatabase_AutoMigration_16_17_Impl extends Migration {
  public AppDatabase_AutoMigration_16_17_Impl() {
    super(16, 17);
  }

  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    db.execSQL("ALTER TABLE `matrixMeasurementAvailableParts` ADD COLUMN `abbreviation` TEXT NOT NULL DEFAULT ''");
  }
}
