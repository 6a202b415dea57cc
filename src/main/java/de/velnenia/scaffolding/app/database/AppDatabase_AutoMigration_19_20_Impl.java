/*
 * Moves the database from schema 19 to 20. The steps run in this order: create the new table,
 * copy, drop the old one, rename, recreate the index, check foreign keys, then call the spec's
 * post-migrate hook.
 */
package de.velnenia.scaffolding.app.database;

import androidx.annotation.NonNull;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Schema 19 to 20: cells lose their old index column (DeleteCellIndexMigration) and get a depth,
 * 0 for existing cells. The table is rebuilt and its rows copied.
 */
@SuppressWarnings({"unchecked", "deprecation"})
final class AppDatabase_AutoMigration_19_20_Impl extends Migration {
  private final AutoMigrationSpec callback = new DeleteCellIndexMigration();

  public AppDatabase_AutoMigration_19_20_Impl() {
    super(19, 20);
  }

  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    // DEFAULT 0 matters: the copy below does not name depthInCentimeters, so every copied row gets
    // 0.
    db.execSQL("CREATE TABLE IF NOT EXISTS `_new_matrixMeasurementCells` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `displayIndex` INTEGER NOT NULL, `originIndex` INTEGER, `heightInCentimeters` INTEGER NOT NULL, `widthInCentimeters` INTEGER NOT NULL, `depthInCentimeters` INTEGER NOT NULL DEFAULT 0, `isMounted` INTEGER NOT NULL, `matrixId` TEXT NOT NULL, FOREIGN KEY(`matrixId`) REFERENCES `matrixMeasurements`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    // Ids are copied as they are, so rows keep their keys; old columns not listed here are lost.
    db.execSQL("INSERT INTO `_new_matrixMeasurementCells` (`id`,`displayIndex`,`originIndex`,`heightInCentimeters`,`widthInCentimeters`,`isMounted`,`matrixId`) SELECT `id`,`displayIndex`,`originIndex`,`heightInCentimeters`,`widthInCentimeters`,`isMounted`,`matrixId` FROM `matrixMeasurementCells`");
    // The drop comes before the rename so the old name is free for the new table.
    db.execSQL("DROP TABLE `matrixMeasurementCells`");
    db.execSQL("ALTER TABLE `_new_matrixMeasurementCells` RENAME TO `matrixMeasurementCells`");
    db.execSQL("CREATE INDEX IF NOT EXISTS `index_matrixMeasurementCells_matrixId` ON `matrixMeasurementCells` (`matrixId`)");
    // Throws if any copied matrixId has no row in matrixMeasurements, which fails the migration.
    DBUtil.foreignKeyCheck(db, "matrixMeasurementCells");
    callback.onPostMigrate(db);
  }
}
