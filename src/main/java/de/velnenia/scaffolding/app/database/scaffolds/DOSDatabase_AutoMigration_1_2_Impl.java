package de.velnenia.scaffolding.app.database.scaffolds;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Schema 1 to 2: items get their measuring unit keys; existing items get an empty text.
 */
@SuppressWarnings({"unchecked", "deprecation"})
final class DOSDatabase_AutoMigration_1_2_Impl extends Migration {
  public DOSDatabase_AutoMigration_1_2_Impl() {
    super(1, 2);
  }

  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    db.execSQL("ALTER TABLE `dos_item` ADD COLUMN `measuringUnitKeys` TEXT NOT NULL DEFAULT ''");
  }
}
