package de.velnenia.scaffolding.app.database;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Schema 18 to 19: posted oversize actions keep the keys of the entity they belong to.
 */
@SuppressWarnings({"unchecked", "deprecation"})
final class AppDatabase_AutoMigration_18_19_Impl extends Migration {
  public AppDatabase_AutoMigration_18_19_Impl() {
    super(18, 19);
  }

  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    db.execSQL("ALTER TABLE `OversizePostActions` ADD COLUMN `relType` TEXT NOT NULL DEFAULT ''");
    db.execSQL("ALTER TABLE `OversizePostActions` ADD COLUMN `compoundKey` TEXT NOT NULL DEFAULT ''");
  }
}
