/*
 * Supplies an empty Room auto-migration spec, so the migration keeps default behavior.
 */
package de.velnenia.scaffolding.app.database

import androidx.room.migration.AutoMigrationSpec

class DeleteCellIndexMigration : AutoMigrationSpec
