/*
 * Realm-stored business unit keyed by its backend key: fromJson maps a backend JSON object into a
 * new entry, and fetchByKey looks a stored entry up by that key.
 */
package de.velnenia.scaffolding.app.database

import org.json.JSONObject
import de.velnenia.scaffolding.app.utilities.extensions.firstOrNull
import de.velnenia.scaffolding.app.utilities.extensions.getStringOrEmpty
import io.realm.Realm
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class BusinessUnitEntry : RealmObject() {

    companion object {
        fun fromJson(json: JSONObject): BusinessUnitEntry {
            val businessUnitEntry = BusinessUnitEntry()

            // getString throws a JSONException when businessUnitKey is missing.
            businessUnitEntry.key = json.getString("businessUnitKey")
            // When description is present, it is read through getStringOrEmpty; otherwise the key
            // is used as the description, so {"businessUnitKey":"A1"} gives description "A1".
            businessUnitEntry.description = if (json.has("description")) json.getStringOrEmpty("description") else businessUnitEntry.key

            return businessUnitEntry
        }

        /**
         * Opens the default Realm just for this query and closes it through use when returning.
         */
        fun fetchByKey(key: String): BusinessUnitEntry? {
            Realm.getDefaultInstance().use { realm ->
                return realm
                    .where(BusinessUnitEntry::class.java).equalTo("key", key)
                    .firstOrNull(realm)
            }
        }
    }

    // Unique identifier, which is mapped from the backend
    @PrimaryKey
    var key: String = ""

    // Description of the business unit, falls back to the key
    var description: String = ""
}
