/*
 * Moves the database from schema 13 to 14 by creating two tables and one index; existing tables
 * and rows are left as they are.
 */
package de.velnenia.scaffolding.app.database;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Schema 13 to 14: adds the update notes, heads and their children.
 */
@SuppressWarnings({"unchecked", "deprecation"})
final class AppDatabase_AutoMigration_13_14_Impl extends Migration {
  public AppDatabase_AutoMigration_13_14_Impl() {
    super(13, 14);
  }

  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    // The child table is created before the head table it references, which SQLite accepts because
    // foreign keys are checked only when rows are written; deleting a head deletes its children.
    db.execSQL("CREATE TABLE IF NOT EXISTS `UpdateNotesChild` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `imageUrl` TEXT NOT NULL, `htmlContent` TEXT NOT NULL, `headId` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`headId`) REFERENCES `UpdateNotesHead`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
    db.execSQL("CREATE INDEX IF NOT EXISTS `index_UpdateNotesChild_headId` ON `UpdateNotesChild` (`headId`)");
    db.execSQL("CREATE TABLE IF NOT EXISTS `UpdateNotesHead` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `timeoutDelaySeconds` INTEGER NOT NULL, PRIMARY KEY(`id`))");
  }
}
