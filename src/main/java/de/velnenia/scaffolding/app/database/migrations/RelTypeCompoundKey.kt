/*
 * Builds "relType-relKey-id" from a row, e.g. "project", "12" and id 3 give "project-12-3".
 */
package de.velnenia.scaffolding.app.database.migrations

import io.realm.DynamicRealmObject

object RelTypeCompoundKey : (DynamicRealmObject) -> String {
    override fun invoke(it: DynamicRealmObject): String {
        val id = it.getInt("id")
        return "${it.getString("relType")}-${it.getString("relKey")}-$id"
    }
}
