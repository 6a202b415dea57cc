/*
 * Builds a unique key for a time-tracking row. Rows whose origin is "TimeTrackEvent" use uid
 * alone, and all others join date, project, wo, pnr and uid with dashes, e.g. "D-1-2-3-4". All
 * columns are read before the branch, whichever key is built.
 */
package de.velnenia.scaffolding.app.database.migrations

import io.realm.DynamicRealmObject

object TimeTrackUniqueKey : (DynamicRealmObject) -> String {
    override fun invoke(it: DynamicRealmObject): String {
        val origin = it.getString("origin")
        val uid = it.getInt("uid")
        val date = it.getString("date")
        val project = it.getInt("project")
        val wo = it.getInt("wo")
        val pnr = it.getInt("pnr")
        return if (origin == "TimeTrackEvent") {
            "$uid"
        } else {
            "$date-$project-$wo-$pnr-$uid"
        }
    }
}
