/*
 * Holds the preference migrations as PrefsMigration steps, each tagged with the version it starts
 * from and the one it leads to; each public getter returns the same object on every access.
 */
package de.velnenia.scaffolding.app.prefs.migrations

import de.velnenia.scaffolding.BuildConfig
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.dialogs.SortTypeDialog

object Migrations {

	private val migration1To2 = object : PrefsMigration(from = 1, to = 2) {
		override fun apply() {
			// Moving to version 2 replaces whatever sync interval was stored with the build-time
			// delay in minutes.
			Prefs.syncInterval = Prefs.Companion.SyncInterval.Delayed(BuildConfig.SYNC_INTERVAL_MINUTES)
		}
	}

	private val migration2To3 = object : PrefsMigration(from = 2, to = 3) {
		override fun apply() {
		}
	}

	private val migration3To4 = object : PrefsMigration(from = 3, to = 4) {
		override fun apply() {
			// Both sort types are reset to default ascending, so any stored order is dropped.
			Prefs.workingOrderSortType = SortTypeDialog.SortType.DEFAULT_ASCENDING
			Prefs.filterableWorkingOrderSortType = SortTypeDialog.SortType.DEFAULT_ASCENDING
		}
	}

	val MIGRATION_1_2: PrefsMigration get() = migration1To2
	val MIGRATION_2_3: PrefsMigration get() = migration2To3
	val MIGRATION_3_4: PrefsMigration get() = migration3To4
}
