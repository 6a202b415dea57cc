package de.velnenia.scaffolding.app.prefs

import android.content.Context
import de.velnenia.scaffolding.app.prefs.migrations.Migrations
import de.velnenia.scaffolding.app.prefs.migrations.PrefsMigration

object PrefsMigrationManager {

	private const val VersionKey = "PrefsVersion"

	private val migrations: List<PrefsMigration>
		get() = listOf(Migrations.MIGRATION_1_2, Migrations.MIGRATION_2_3, Migrations.MIGRATION_3_4)

	/**
	 * Runs the migrations in order, starting at the stored version (1 when none is stored yet).
	 * The version is stored after each step, so an interrupted run goes on from the last finished
	 * step.
	 */
	fun migrateUserPrefs(context: Context) {
		// The user preferences, the ones VeroApp.prefs reads
		val prefs = context.getSharedPreferences("de.beta.veltanex.User", Context.MODE_PRIVATE)
		var version = prefs.getInt(VersionKey, 1)
		for (migration in migrations) {
			if (migration.from != version) continue
			migration.apply()
			version = migration.to
			prefs.edit().putInt(VersionKey, version).apply()
		}
	}
}
