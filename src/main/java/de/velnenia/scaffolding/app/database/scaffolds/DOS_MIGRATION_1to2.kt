/*
 * Adds measuringUnitKeys to dos_item; because the column is NOT NULL, the DEFAULT gives existing
 * rows an empty string.
 */
package de.velnenia.scaffolding.app.database.scaffolds

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object DOS_MIGRATION_1to2 : Migration(1, 2) {
  override fun migrate(database: SupportSQLiteDatabase) =
    database.execSQL("ALTER TABLE `dos_item` Add `measuringUnitKeys` TEXT NOT NULL DEFAULT ''")
}
