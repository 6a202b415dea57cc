package de.velnenia.scaffolding.app.prefs.migrations

/** One step of the user preferences from version [from] to version [to]. */
abstract class PrefsMigration(val from: Int, val to: Int) {
	abstract fun apply()
}
