/*
 * Moves the database from schema 15 to 16. The configuration table comes first, then six rule
 * tables with the same columns, each tied to a configuration by configId and given its own index;
 * last, three nullable columns are added to the available parts table, whose rows are kept.
 */
package de.velnenia.scaffolding.app.database;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Schema 15 to 16: adds the matrix configurations with their five rule tables and the decoration
 * of the available parts.
 */
@SuppressWarnings({"unchecked", "deprecation"})
final class AppDatabase_AutoMigration_15_16_Impl extends Migration {
  // Room picks this migration when the stored schema version is 15 and the target is 16.
  public AppDatabase_AutoMigration_15_16_Impl() {
    super(15, 16);
  }

  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    // Parent of all six rule tables; its id has no AUTOINCREMENT, unlike theirs, and every column
    // is required.
    db.execSQL("CREATE TABLE IF NOT EXISTS `matrixMeasurementConfiguration` (`id` INTEGER NOT NULL, `description` TEXT NOT NULL, `title` TEXT NOT NULL, `columns` INTEGER NOT NULL, `rows` INTEGER NOT NULL, `orientation` TEXT NOT NULL, PRIMARY KEY(`id`))");
    // Each rule row has its own AUTOINCREMENT id, an optional formula and required values text. ON
    // UPDATE CASCADE carries a changed configuration id into its rules; ON DELETE CASCADE removes
    // the rules with their configuration.
    db.execSQL("CREATE TABLE IF NOT EXISTS `matrixMeasurementConfigurationAddedAnchors` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `configId` INTEGER NOT NULL, `formula` TEXT, `values` TEXT NOT NULL, FOREIGN KEY(`configId`) REFERENCES `matrixMeasurementConfiguration`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    // An index on configId spares the cascades and lookups by configuration a full scan; every
    // rule table below repeats this table-then-index pair.
    db.execSQL("CREATE INDEX IF NOT EXISTS `index_matrixMeasurementConfigurationAddedAnchors_configId` ON `matrixMeasurementConfigurationAddedAnchors` (`configId`)");
    db.execSQL("CREATE TABLE IF NOT EXISTS `matrixMeasurementConfigurationAddedParts` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `configId` INTEGER NOT NULL, `formula` TEXT, `values` TEXT NOT NULL, FOREIGN KEY(`configId`) REFERENCES `matrixMeasurementConfiguration`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    db.execSQL("CREATE INDEX IF NOT EXISTS `index_matrixMeasurementConfigurationAddedParts_configId` ON `matrixMeasurementConfigurationAddedParts` (`configId`)");
    db.execSQL("CREATE TABLE IF NOT EXISTS `matrixMeasurementConfigurationUnmountedFields` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `configId` INTEGER NOT NULL, `formula` TEXT, `values` TEXT NOT NULL, FOREIGN KEY(`configId`) REFERENCES `matrixMeasurementConfiguration`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    db.execSQL("CREATE INDEX IF NOT EXISTS `index_matrixMeasurementConfigurationUnmountedFields_configId` ON `matrixMeasurementConfigurationUnmountedFields` (`configId`)");
    db.execSQL("CREATE TABLE IF NOT EXISTS `matrixMeasurementConfigurationDefinedWidth` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `configId` INTEGER NOT NULL, `formula` TEXT, `values` TEXT NOT NULL, FOREIGN KEY(`configId`) REFERENCES `matrixMeasurementConfiguration`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    db.execSQL("CREATE INDEX IF NOT EXISTS `index_matrixMeasurementConfigurationDefinedWidth_configId` ON `matrixMeasurementConfigurationDefinedWidth` (`configId`)");
    db.execSQL("CREATE TABLE IF NOT EXISTS `matrixMeasurementConfigurationDefinedHeight` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `configId` INTEGER NOT NULL, `formula` TEXT, `values` TEXT NOT NULL, FOREIGN KEY(`configId`) REFERENCES `matrixMeasurementConfiguration`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    db.execSQL("CREATE INDEX IF NOT EXISTS `index_matrixMeasurementConfigurationDefinedHeight_configId` ON `matrixMeasurementConfigurationDefinedHeight` (`configId`)");
    // Building points follow the same pattern as the other five rule tables.
    db.execSQL("CREATE TABLE IF NOT EXISTS `matrixMeasurementConfigurationBuildingPoints` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `configId` INTEGER NOT NULL, `formula` TEXT, `values` TEXT NOT NULL, FOREIGN KEY(`configId`) REFERENCES `matrixMeasurementConfiguration`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
    db.execSQL("CREATE INDEX IF NOT EXISTS `index_matrixMeasurementConfigurationBuildingPoints_configId` ON `matrixMeasurementConfigurationBuildingPoints` (`configId`)");
    // Added with DEFAULT NULL, so every existing part reads as having no decoration type, colour
    // or layer until new data fills them.
    db.execSQL("ALTER TABLE `matrixMeasurementAvailableParts` ADD COLUMN `decorationType` TEXT DEFAULT NULL");
    db.execSQL("ALTER TABLE `matrixMeasurementAvailableParts` ADD COLUMN `decorationColor` TEXT DEFAULT NULL");
    // The layer is an integer column, unlike the type and colour text before it.
    db.execSQL("ALTER TABLE `matrixMeasurementAvailableParts` ADD COLUMN `decorationLayer` INTEGER DEFAULT NULL");
  }
}
