/*
 * Stores a delivery note as a Realm object and converts it to and from JSON. fromJson maps each
 * object of a Fuel JSON array to a new, unsaved entry. fetchById looks up one stored entry by
 * primary key inside a Realm instance that is closed when the call ends. toJson builds a Gson
 * request body, and searchRepr joins fields into a search string for filtering.
 */
package de.velnenia.scaffolding.app.database

import com.github.kittinunf.fuel.json.FuelJson
import com.github.salomonbrys.kotson.jsonObject
import com.google.gson.JsonObject

import de.velnenia.scaffolding.app.database.invoices.InvoiceType
import de.velnenia.scaffolding.app.utilities.DisplayOption
import de.velnenia.scaffolding.app.utilities.buildSearchString
import de.velnenia.scaffolding.app.utilities.convert
import de.velnenia.scaffolding.app.utilities.extensions.firstOrNull
import de.velnenia.scaffolding.app.utilities.extensions.toArrayWithJsonObjects

import io.realm.Realm
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

import org.joda.time.DateTime

open class DeliveryNoteEntry : RealmObject() {

    @PrimaryKey
    var id: Long = -1L

    var type: String = InvoiceType.IncomingDeliveryNote.apiString

    var number: String = ""

    var creationDate: String = ""

    var date: String = ""

    var supplierId: Long = -1L

    var description: String = ""

    var projectId: Long = -1L

    companion object {

        fun fetchById(id: Long): DeliveryNoteEntry? {

            // use closes the Realm on return, so whatever firstOrNull yields must not rely on this
            // instance staying open.
            Realm.getDefaultInstance().use { realm ->

                val query = realm.where(DeliveryNoteEntry::class.java)
                        .equalTo("id", id)

                return query.firstOrNull(realm)
            }
        }

        fun fromJson(json: FuelJson): List<DeliveryNoteEntry> {
            return json.toArrayWithJsonObjects()
                    .map { jsonObj ->
                        DeliveryNoteEntry().apply {

                            // The id comes from the deliveryNoteId key, not from id.
                            id = jsonObj.optLong("deliveryNoteId")

                            // Each field is overwritten by the JSON value, so the defaults above
                            // apply only to entries not built here.
                            type = jsonObj.optString("type")
                            number = jsonObj.optString("number")
                            creationDate = jsonObj.optString("creationDate")
                            date = jsonObj.optString("date")

                            supplierId = jsonObj.optLong("supplierId")
                            description = jsonObj.optString("description")
                            projectId = jsonObj.optLong("projectId")
                        }
                    }
        }
    }

    fun toJson(): JsonObject {
        // id and type are not sent; only these six fields make up the body.
        return jsonObject(
                "number" to number,
                "creationDate" to creationDate,
                "date" to date,
                "supplierId" to supplierId,
                "description" to description,
                "projectId" to projectId
        )
    }

    fun searchRepr(): StringBuilder {
        // The date must be a string that DateTime.parse accepts, since the empty default makes it
        // throw; it is shown in ReportDay form.
        return buildSearchString(creationDate,
                number,
                id.toString(),
                description,
                DateTime.parse(date).convert(DisplayOption.ReportDay))
    }
}
