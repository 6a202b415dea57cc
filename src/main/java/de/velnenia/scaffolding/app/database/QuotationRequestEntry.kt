/*
 * Holds quotation requests in Realm and converts them from and to the server JSON. fromJson fills
 * an unmanaged entry from one object, and the FuelJson version maps each element through it.
 * toJson sends only part of the fields, plus the editor's name. fetchById opens, closes and copies
 * out of its own Realm, while needsToDownloadAwait and fetchByIdAwait query the Realm the caller
 * passes.
 */
package de.velnenia.scaffolding.app.database

import com.github.kittinunf.fuel.json.FuelJson
import com.github.salomonbrys.kotson.jsonObject
import de.velnenia.scaffolding.app.utilities.buildSearchString
import de.velnenia.scaffolding.app.utilities.joinStringParts
import de.velnenia.scaffolding.app.utilities.extensions.awaitFirst
import de.velnenia.scaffolding.app.utilities.extensions.toArrayWithJsonObjects
import io.realm.Realm
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.kotlin.where
import org.json.JSONObject

/**
 * A customer's request for a quotation. It can be turned into a project ([projectNo]) and is hidden
 * from the lists once done ([persistState]).
 */
open class QuotationRequestEntry : RealmObject() {

    /**
     * -1 until fromJson sets it; QuotationRequestID is the only key whose absence throws, and in
     * the list version that ends the whole parse.
     */
    @PrimaryKey
    var id: Int = -1

    var objectDescription: String = ""

    var detailDescription: String = ""

    var matchCode: String = ""

    /** Request date, server date-time text. */
    var date: String = ""

    /**
     * A free integer; the form lists values through statusValueStrings and reads them back with
     * getStatusValueFromString.
     */
    var statusValue: Int = 0

    var addressPhone: String = ""

    var addressSalutation: String = ""

    var addressName: String = ""

    var addressStreet: String = ""

    var addressPostalCode: String = ""

    var addressCity: String = ""

    var contactName: String = ""

    var contactPhone: String = ""

    var contactCellPhone: String = ""

    var contactEmail: String = ""

    /**
     * These four keys are null when the JSON has no value, rather than optLong's 0.
     */
    var technicalContactKey: Long? = null

    var customerNo: Long? = null

    var responsibleEmployeeNo: Long? = null

    /**
     * hasLinkedProject checks only this field for null.
     */
    var projectNo: Long? = null

    /**
     * fromJson never sets this, so a freshly parsed request starts at SHOW.
     */
    var persistState: Int = PERSIST_STATE.SHOW.constant

    /**
     * Street, postal code and city go to joinStringParts in that order, with ", " and " " as
     * separators.
     */
    val readableAddress: String
        get() = joinStringParts(listOf(addressStreet, addressPostalCode, addressCity), listOf(", ", " "))

    /**
     * Any one of the three parts is enough; phone, salutation and name don't count.
     */
    fun hasAddress(): Boolean = addressStreet.isNotEmpty() || addressPostalCode.isNotEmpty() || addressCity.isNotEmpty()

    /** A project was already made from this request. */
    fun hasLinkedProject(): Boolean = projectNo != null

    /**
     * The status as digits for display; for example, 3 gives "3".
     */
    val statusValueAsString: String
        get() = statusValue.toString()

    /**
     * Id, object description, match code, name, street and city are what list searches match.
     */
    fun searchRepr() = buildSearchString(id.toString(), objectDescription, matchCode, addressName, addressStreet, addressCity)

    /**
     * Body for creating or editing the request; [name] is the editing employee's name.
     */
    fun toJson(name: String) = jsonObject(
        "objectDescription" to objectDescription,
        "detailDescription" to detailDescription,
        "matchCode" to matchCode,
        "date" to date,
        "statusValue" to statusValue,
        "addressStreet" to addressStreet,
        "addressPostalCode" to addressPostalCode,
        "addressCity" to addressCity,
        "technicalContactKey" to technicalContactKey,
        "customerNo" to customerNo,
        "responsibleEmployeeNo" to responsibleEmployeeNo,
        "editBy" to name
    )

    companion object {

        /**
         * The status values the stored requests use, and 0, as the form offers them.
         */
        val statusValueStrings: List<String>
            get() = Realm.getDefaultInstance().use { realm ->
                (realm.where<QuotationRequestEntry>().findAll().map { it.statusValue } + 0).distinct().sorted().map { it.toString() }
            }

        /**
         * The status value shown as [value]; text that is no number gives 0.
         */
        fun getStatusValueFromString(value: String): Int = value.trim().toIntOrNull() ?: 0

        /**
         * One request for an object, a list for an array.
         */
        fun fromJson(json: FuelJson): List<QuotationRequestEntry> =
            json.toArrayWithJsonObjects().map { fromJson(it) }

        // Missing text keys give empty strings, and a missing statusValue gives 0.
        fun fromJson(json: JSONObject) = QuotationRequestEntry().apply {
            id = json.getInt("QuotationRequestID")
            objectDescription = json.optString("objectDescription")
            detailDescription = json.optString("detailDescription")
            matchCode = json.optString("matchCode")
            date = json.optString("date")
            statusValue = json.optInt("statusValue")
            addressPhone = json.optString("addressPhone")
            addressSalutation = json.optString("addressSalutation")
            addressName = json.optString("addressName")
            addressStreet = json.optString("addressStreet")
            addressPostalCode = json.optString("addressPostalCode")
            addressCity = json.optString("addressCity")
            contactName = json.optString("contactName")
            contactPhone = json.optString("contactPhone")
            contactCellPhone = json.optString("contactCellPhone")
            contactEmail = json.optString("contactEmail")
            technicalContactKey = json.optLongOrNull("technicalContactKey")
            customerNo = json.optLongOrNull("customerNo")
            responsibleEmployeeNo = json.optLongOrNull("responsibleEmployeeNo")
            projectNo = json.optLongOrNull("projectNo")
        }

        // isNull is true for both a missing key and JSON null, so both give null; any other value
        // goes through optLong, where text that is no number gives 0 and "42" gives 42.
        private fun JSONObject.optLongOrNull(key: String): Long? = if (isNull(key)) null else optLong(key)

        /**
         * True when no request with this id is stored.
         */
        suspend fun needsToDownloadAwait(id: Int, realm: Realm): Boolean =
            realm.where<QuotationRequestEntry>().equalTo("id", id).awaitFirst() == null

        /**
         * Unmanaged copy of the stored request, or null.
         */
        fun fetchById(id: Int): QuotationRequestEntry? = Realm.getDefaultInstance().use { realm ->
            realm.where<QuotationRequestEntry>().equalTo("id", id).findFirst()?.let { realm.copyFromRealm(it) }
        }

        // Unlike fetchById, this opens no Realm of its own and calls no copyFromRealm; the result
        // comes straight from awaitFirst on the caller's Realm.
        suspend fun fetchByIdAwait(id: Int, realm: Realm): QuotationRequestEntry? =
            realm.where<QuotationRequestEntry>().equalTo("id", id).awaitFirst()
    }
}
