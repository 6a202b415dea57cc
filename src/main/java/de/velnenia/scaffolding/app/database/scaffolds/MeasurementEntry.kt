/*
 * A measurement line stored in Realm and reached from ScaffoldEntry through its linkedMeasurements
 * list. init gives each new entry a random offlineId as its primary key and -1 ids. fromJson fills
 * an entry from a JSON record, marks it synced and builds id from three of its numbers. toJson
 * sends back only the item type and the four quantity dimensions.
 */
package de.velnenia.scaffolding.app.database.scaffolds

import org.json.JSONObject

import com.github.salomonbrys.kotson.jsonObject

import com.google.gson.JsonObject

import de.velnenia.scaffolding.app.utilities.extensions.getStringOrEmpty

import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.annotations.LinkingObjects
import io.realm.annotations.PrimaryKey

import java.util.UUID

open class MeasurementEntry : RealmObject() {

    @PrimaryKey
    var offlineId: String

    var id: String

    var itemId: Long = 0L
    var projectNo: Long = 0L
    var contractServiceSheetId: Long = 0


    var itemType: String
    var description: String

    var serviceItemNo: String


    var quantityCount: Double = 0.0
    var quantityLength: Double = 0.0
    var quantityDepth: Double = 0.0
    var quantityHeight: Double = 0.0
    var quantity = 0.0
    var unitPrice = 0.0
    var totalPrice = 0.0
    var currency: String

    var synced: Boolean = false

    /**
     * Realm fills this with every ScaffoldEntry whose linkedMeasurements list holds this entry, and
     * it cannot be set directly.
     */
    @LinkingObjects("linkedMeasurements")
    val scaffold: RealmResults<ScaffoldEntry>? = null

    /**
     * Assigns the non-null fields that have no initializer, and overwrites the 0 of the three
     * numeric ids with -1; offlineId is a fresh UUID, so each instance starts with its own primary
     * key.
     */
    init {
        id = ""
        offlineId = UUID.randomUUID().toString()
        itemId = -1L
        projectNo = -1L
        contractServiceSheetId = -1L

        itemType = "POS"
        description = ""

        serviceItemNo = ""

        currency = ""
    }

    /**
     * Only these five fields are written; ids, description, prices, currency and synced are left
     * out.
     */
    fun toJson(): JsonObject {
        return jsonObject(
                "itemType" to itemType,
                "quantityCount" to quantityCount,
                "quantityLength" to quantityLength,
                "quantityDepth" to quantityDepth,
                "quantityHeight" to quantityHeight
        )
    }

    fun isTextOnly(): Boolean {
        // Returns true for item types GK, TXT and TK; the "POS" default set in init is not
        // text-only.
        return itemType in listOf("GK", "TXT", "TK")
    }

    companion object {
        fun fromJson(json: JSONObject): MeasurementEntry {
            val measurementEntry = MeasurementEntry()


            // getLong and getDouble throw JSONException when a key is missing or not numeric, so
            // one absent numeric field fails the whole record.
            measurementEntry.itemId = json.getLong("itemId")
            measurementEntry.projectNo = json.getLong("projectNo")

            measurementEntry.itemType = json.getStringOrEmpty("itemType")
            measurementEntry.description = json.getStringOrEmpty("description")

            measurementEntry.serviceItemNo = json.getStringOrEmpty("serviceItemNo")
            measurementEntry.contractServiceSheetId = json.getLong("contractServiceSheetId")

            measurementEntry.quantityCount = json.getDouble("quantityCount")
            measurementEntry.quantityLength = json.getDouble("quantityLength")
            measurementEntry.quantityDepth = json.getDouble("quantityDepth")
            measurementEntry.quantityHeight = json.getDouble("quantityHeight")
            measurementEntry.quantity = json.getDouble("quantity")
            measurementEntry.unitPrice = json.getDouble("unitPrice")
            measurementEntry.totalPrice = json.getDouble("totalPrice")
            measurementEntry.currency = json.getStringOrEmpty("currency")

            // Entries built from JSON start as synced, unlike the false default of entries created
            // locally.
            measurementEntry.synced = true

            // For example, projectNo 12, contractServiceSheetId 7 and itemId 345 give the id "12 -
            // 7 - 345"; offlineId keeps the random UUID set in init.
            measurementEntry.id = "${measurementEntry.projectNo} - ${measurementEntry.contractServiceSheetId} - ${measurementEntry.itemId}"
            return measurementEntry
        }
    }

}
