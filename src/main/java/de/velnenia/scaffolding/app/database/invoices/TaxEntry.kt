package de.velnenia.scaffolding.app.database.invoices

import org.json.JSONObject
import de.velnenia.scaffolding.app.utilities.extensions.findAllAwait
import de.velnenia.scaffolding.app.utilities.extensions.getStringOrEmpty
import io.realm.Realm
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.kotlin.where
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class TaxEntry : RealmObject() {
	@PrimaryKey
	var key: Long = -1

	var description = ""
	var percentage = 0.0

	var foreignKey = ""

	var preTax = false

	companion object {
		fun fromJson(json: JSONObject): TaxEntry {
			val taxEntry = TaxEntry()

			taxEntry.key = json.getLong("key")
			taxEntry.description = json.getStringOrEmpty("description")
			taxEntry.percentage = json.optDouble("percentage")
			taxEntry.foreignKey = json.getStringOrEmpty("foreignKey")
			taxEntry.preTax = json.optBoolean("preTax")

			return taxEntry
		}

		suspend fun fetchAll(): List<TaxEntry>? {
			// Realm instances are bound to the thread that opened them, so opening and querying
			// both stay on Main.
			return withContext(Dispatchers.Main) {
				// The Realm instance is closed once the query has finished
				Realm.getDefaultInstance().use {
					withContext(Dispatchers.Main) {
						// Sorted ascending by percentage; the field name comes from the property
						// reference, so a rename stays in step.
						// findAllAwait already hands back unmanaged copies.
						it.where<TaxEntry>().sort(TaxEntry::percentage.name).findAllAwait()
					}
				}
			}
		}
	}
}
