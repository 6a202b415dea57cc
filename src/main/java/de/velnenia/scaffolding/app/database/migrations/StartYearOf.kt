/*
 * Takes the year from the first four characters of startDate; when those do not parse as an
 * integer, e.g. "abc", it falls back to currentYear.
 */
package de.velnenia.scaffolding.app.database.migrations

import de.velnenia.scaffolding.app.utilities.currentYear
import io.realm.DynamicRealmObject

object StartYearOf : (DynamicRealmObject) -> Int {
    override fun invoke(it: DynamicRealmObject): Int = it.getString("startDate").take(4).toIntOrNull() ?: currentYear
}
