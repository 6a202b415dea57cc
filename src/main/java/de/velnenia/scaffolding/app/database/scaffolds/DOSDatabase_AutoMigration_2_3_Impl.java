package de.velnenia.scaffolding.app.database.scaffolds;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Schema 2 to 3: items get a long description; existing items get an empty text.
 */
@SuppressWarnings({"unchecked", "deprecation"})
final class DOSDatabase_AutoMigration_2_3_Impl extends Migration {
  public DOSDatabase_AutoMigration_2_3_Impl() {
    super(2, 3);
  }

  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    db.execSQL("ALTER TABLE `dos_item` ADD COLUMN `longDescription` TEXT NOT NULL DEFAULT ''");
  }
}
