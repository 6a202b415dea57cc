/*
 * Joins the date and start columns into a UTC timestamp string: date D and start HH:MM give
 * "DTHH:MM:00Z".
 */
package de.velnenia.scaffolding.app.database.migrations

import io.realm.DynamicRealmObject

object StartDateTimeString : (DynamicRealmObject) -> String {
    override fun invoke(it: DynamicRealmObject) = "${it.getString("date")}T${it.getString("start")}:00Z"
}
