/*
 * Turns a row's Long documentId into its decimal string, e.g. 42 → "42".
 */
package de.velnenia.scaffolding.app.database.migrations

import io.realm.DynamicRealmObject

object DocumentIdString : (DynamicRealmObject) -> String {
    override fun invoke(it: DynamicRealmObject): String = "${it.getLong("documentId")}"
}
