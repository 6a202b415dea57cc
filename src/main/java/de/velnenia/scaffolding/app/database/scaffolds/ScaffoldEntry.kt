/*
 * Holds one scaffold record as a Realm object keyed by offlineId, and moves it between the device
 * database and the server's JSON. A new entry starts unsynced, with a random UUID as both
 * offlineId and id. Once server numbers arrive through fromJson or updateFromJsonResponse, synced
 * turns true, and generatePk and generateId rebuild both keys from ktr, intnr and the three rv
 * numbers. toJson writes the server field names for upload, fromJson reads them back, and the
 * companion's queries filter by ktr plus intnr, id, sync state or rvaufnr.
 */
package de.velnenia.scaffolding.app.database.scaffolds

import org.json.JSONObject

import com.github.salomonbrys.kotson.jsonObject

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.network.downloadSingleScaffoldItemAwait
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.utilities.DisplayOption
import de.velnenia.scaffolding.app.utilities.buildSearchString
import de.velnenia.scaffolding.app.utilities.convert
import de.velnenia.scaffolding.app.utilities.fromServerDateTimeRobustToDate
import de.velnenia.scaffolding.app.utilities.today
import de.velnenia.scaffolding.app.utilities.extensions.addIfNotEqual
import de.velnenia.scaffolding.app.utilities.extensions.addIfNotNull
import de.velnenia.scaffolding.app.utilities.extensions.awaitAll
import de.velnenia.scaffolding.app.utilities.extensions.awaitFirst
import de.velnenia.scaffolding.app.utilities.extensions.copyFromRealm
import de.velnenia.scaffolding.app.utilities.extensions.firstOrNull
import de.velnenia.scaffolding.app.utilities.extensions.getDoubleOrNull
import de.velnenia.scaffolding.app.utilities.extensions.getStringOrEmpty
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAwait
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.toInt

import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.kotlin.where

import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import com.google.gson.JsonObject

open class ScaffoldEntry: RealmObject() {

    /**
     * Project key that every companion query filters on; -1 means none is set yet.
     */
    var ktr: Long = -1L

    var itemType: Int = ScaffoldType.SCAFFOLD.apiType

    /**
     * The three rv numbers start at -1 on a local entry; toJson's default branch leaves out
     * whichever still hold -1, and generateId joins them once synced.
     */
    var rvaufnr: Int = -1

    var rvteilaufnr: Int = -1

    var rvuaufnr: Int = -1

    var orderNumber: String = ""

    /**
     * Filled in at construction with today's date in server day format, so an entry made locally
     * always has a date.
     */
    var date: String = today().convert(DisplayOption.ServerDay)

    var dateOfMountingStart: String = ""

    var endDateOfRentalFree: String = ""

    var endDateOfRent: String = ""

    var location: String = ""

    var durationOfRentalFree: Int = 0

    var typeOfTimeWithoutRent: Int = 2

    var typeOfTimeIncludingRent: Int = 2

    var mountingShareForPerformanceReport: Int = 0

    var mountingShareForBilling: Int = 0

    var unmountingShareForBilling: Int = 0

    var shareOfRentForBilling: Int = 0

    var shareOfMountingSubContractor: Int = 0

    var shareOfUnmountingSubContractor: Int = 0

    //Value true gets converted to 1 for web-api
    var scaffoldMachinery: Boolean = false

    var aufmassgenehmigt: Boolean = false

    var subContractorMounting: Int = 0

    var subContractorUnmounting: Int = 0

    var isMounted: Boolean = false

    var isDismantling: Boolean = false

    var partialFinished: Boolean = false

    var allowDifferentMesaurementSubContractor: Boolean = false

    var applySubContractorMountingLaw: Boolean = false

    var applySubContractorUnmountingLaw: Boolean = false

    var description: String = ""

    var intnr: Long = -1L

    var lvid: Long = -1L

    var aufmtyp: Boolean = false

    var rechdmauf: Double = 0.0

    var leistauf: Double = 0.0

    var leistab: Double = 0.0

    /**
     * Decides which key format generateId, generatePk and displayedString use, so it must be set
     * before those are called.
     */
    var synced: Boolean = false

    /**
     * Stored as the enum constant's name, which fetchUnsyncedScaffoldItems compares against
     * type.name.
     */
    var syncType: String = ScaffoldSyncType.Scaffold.name

    /**
     * Starts as a random UUID; once synced it is replaced by generatePk, e.g. ktr 4711 and intnr
     * 55 give "4711-55". equals and hashCode use only this field.
     */
    @PrimaryKey
    var offlineId: String = UUID.randomUUID().toString()

    var linkedParentScaffoldPart: String = ""

    var linkedMeasurements: RealmList<MeasurementEntry>? = null

    /**
     * Works only because synced and offlineId are declared above it: on a new object synced is
     * still false, so id starts as the same UUID as offlineId.
     */
    var id: String = generateId()

    var longitude: Double? = null

    var latitude: Double? = null

    /**
     * Read from Prefs when the object is constructed, so it records the user active at that
     * moment.
     */
    var createdBy: Int = Prefs.pnr.toInt()

    var approvedHours: String = ""

    var workingOrdersLinkedCount: Int = 0

    var detailDescription: String = ""

    //Region Extensions
    private fun JsonObject.addRvNumbers () {
        // Each rv number goes through addIfNotEqual with -1 as the compared value, so unset
        // numbers are meant to be skipped.
        addIfNotEqual("n1", rvaufnr.toLong(), -1L)
        addIfNotEqual("n2", rvteilaufnr.toLong(), -1L)
        addIfNotEqual("n3", rvuaufnr.toLong(), -1L)
    }

    private fun JsonObject.addRvaufnr () {
        // Unlike addRvNumbers, this writes n1 with no check, so a local value of -1 is sent as is.
        addProperty("n1", rvaufnr.toLong())
    }

    private fun JsonObject.addIntnr () {
        addProperty("id", intnr)
    }

    /**
     * For an unsynced entry the rv numbers are still -1, so "-1" is part of the search text, and
     * generateId gives the UUID.
     */
    fun searchRepr() = buildSearchString(
            generateId(),
            ktr.toString(),
            orderNumber,
            location,
            description,
            rvaufnr.toString(),
            rvteilaufnr.toString(),
            rvuaufnr.toString()
    )

    /**
     * Booleans are sent as 0 or 1 through toInt. With the defaults, n1 to n3 are added only when
     * set and id is left out; withRvNumbers = false sends only n1, and withIntnr = true adds intnr
     * under "id".
     */
    fun toJson (withRvNumbers: Boolean = true, withIntnr: Boolean = false) = jsonObject(
            "projectNo" to ktr,
            "isMontage" to isMounted.toInt(),
            "isDemontage" to isDismantling.toInt(),
            "type" to itemType,
            "serviceSheetStatusOption" to aufmtyp.toInt(),
            "date" to date,
            "beginMontage" to dateOfMountingStart,
            "preEndRent" to endDateOfRentalFree,
            "endRent" to endDateOfRent,
            "location" to location,
            "timeWithoutRent" to durationOfRentalFree,
            "typeWithoutRent" to typeOfTimeWithoutRent,
            "typeWithRent" to typeOfTimeIncludingRent,
            "percentMontagePerf" to mountingShareForPerformanceReport,
            "percentMontageBill" to mountingShareForBilling,
            "percentDemontageBill" to unmountingShareForBilling,
            "percentProvision" to shareOfRentForBilling,
            "percentMontSubcontr" to shareOfMountingSubContractor,
            "percentDemontSubcontr" to shareOfUnmountingSubContractor,
            "scaffoldingSlip" to scaffoldMachinery.toInt(),
            "isApproved" to aufmassgenehmigt.toInt(),
            "subcontractorMounting" to subContractorMounting,
            "subcontractorUnmounting" to subContractorUnmounting,
            "partialFinishedStatus" to partialFinished.toInt(),
            "subContractorMeasurement" to allowDifferentMesaurementSubContractor.toInt(),
            "subContractorTempEmpLawMount" to applySubContractorMountingLaw.toInt(),
            "subContractorTempEmpLawUnmount" to applySubContractorUnmountingLaw.toInt(),
            "orderText" to orderNumber,
            "shortDescription" to description,
            "detailDescription" to detailDescription,
            "createdBy" to createdBy
    ).apply {
        // GPS keys are added only when a coordinate is non-null, so one can be present without the
        // other.
        addIfNotNull("gpsLongitude", longitude)
        addIfNotNull("gpsLatitude", latitude)

        if (withRvNumbers) {
            addRvNumbers()
        } else {
            addRvaufnr()
        }

        if (withIntnr) {
            addIntnr()
        }

    }

    /**
     * Both coordinates are needed; a single stored value counts as no GPS data.
     */
    fun hasGpsData() = latitude != null && longitude != null

    /**
     * Maps the stored API code back to the enum; any unknown code gives null, which callers must
     * handle.
     */
    fun type() = when(itemType) {
        ScaffoldType.SCAFFOLD.apiType -> ScaffoldType.SCAFFOLD
        ScaffoldType.DAILY_WAGE.apiType -> ScaffoldType.DAILY_WAGE
        else -> null
    }

    /**
     * Copies the numbers assigned by the server, with optInt and optLong giving 0 for missing
     * keys. synced is set before generatePk and generateId, so both switch to the synced formats,
     * and offlineId, the primary key, changes value here.
     */
    fun updateFromJsonResponse(it: JSONObject) {
        rvaufnr = it.optInt("rvaufnr")
        intnr = it.optLong("intnr")
        rvteilaufnr = it.optInt("rvteilaufnr")
        rvuaufnr = it.optInt("rvuaufnr")
        lvid = it.optLong("lvid")
        synced = true
        offlineId = generatePk()
        id = generateId()
    }

    override fun equals(other: Any?): Boolean {
        // Any object that is not a ScaffoldEntry, null included, is unequal; two entries are equal
        // exactly when their offlineIds match.
        val e = other as? ScaffoldEntry ?: return false
        return e.offlineId == offlineId
    }

    /**
     * E.g. rvaufnr 12, rvteilaufnr 3, rvuaufnr 0 give "12-3-0"; before sync the UUID is returned.
     */
    fun generateId() = if (synced) "${rvaufnr}-${rvteilaufnr}-${rvuaufnr}" else offlineId

    fun generatePk() = if (synced) "${ktr}-${intnr}" else offlineId

    /**
     * Synced entries show the rv number id; unsynced ones show "0 " followed by the string for
     * R.string.unsynced.
     */
    val displayedString: String
        get() = if (synced) generateId() else "0 " + R.string.unsynced.s()

    val relKeys: RelKeys.Scaffold
        get() = RelKeys.forScaffold(ktr, intnr)
    //End

    override fun hashCode() = offlineId.hashCode()

    //Region Database
    companion object {

        // The matches are copied out of Realm before the instance closes, so the returned list can
        // still be read after use ends.
        @Deprecated("Use suspend version instead")
        fun fetchAllForProject(ktr: Long): List<ScaffoldEntry> {
            Realm.getDefaultInstance().use { database ->
                val matches = database.where<ScaffoldEntry>().equalTo("ktr", ktr).findAll()
                return matches.copyFromRealm()
            }
        }

        // Runs on the caller's Realm, so the caller opens and closes it and must keep it open
        // while it uses the results.
        suspend fun fetchAllForProjectAwait(ktr: Long, database: Realm)
                = database.where<ScaffoldEntry>().equalTo("ktr", ktr).awaitAll()

        // Runs on the main dispatcher, where this Realm instance is opened and closed. It returns
        // only the project's entries with synced false and a matching syncType name.
        suspend fun fetchUnsyncedScaffoldItems(ktr: Long, type: ScaffoldSyncType) = withContext(
                Dispatchers.Main
        ) {
            Realm.getDefaultInstance().use { database ->
                database.where(ScaffoldEntry::class.java)
                        .equalTo("ktr", ktr)
                        .equalTo("synced", false)
                        .equalTo("syncType", type.name)
                        .awaitAll()
            }
        }

        @Deprecated("Use suspend version instead")
        fun fetchScaffoldByIntnr(ktr: Long, intnr: Long): ScaffoldEntry? {
            Realm.getDefaultInstance().use { database ->
                val match = database.where<ScaffoldEntry>()
                        .equalTo("ktr", ktr)
                        .equalTo("intnr", intnr)
                        .firstOrNull(database)
                return match
            }
        }

        // Returns the object as it lives in the given realm, not a copy, so it stays valid only
        // while that realm is open.
        fun fetchScaffoldByIntnrManaged(
            ktr: Long,
            intnr: Long,
            realm: Realm
        ): ScaffoldEntry? = realm
            .where(ScaffoldEntry::class.java)
            .equalTo("ktr", ktr)
            .equalTo("intnr", intnr)
            .findFirst()

        // Same query as fetchScaffoldByIntnr, run on the main dispatcher and finished with
        // awaitFirst; null when nothing matches.
        suspend fun fetchScaffoldByIntnrAwait(ktr: Long, intnr: Long): ScaffoldEntry? = withContext(
            Dispatchers.Main
        ) {
            Realm.getDefaultInstance().use { database ->
                database.where<ScaffoldEntry>()
                        .equalTo("ktr", ktr)
                        .equalTo("intnr", intnr)
                        .awaitFirst()
            }
        }

        // Matches on the id string, so a synced entry is found by its rv number form, e.g.
        // "12-3-0", and an unsynced one by its UUID.
        fun fetchScaffoldById(ktr: Long, id: String, realm: Realm): ScaffoldEntry? = realm
                .where(ScaffoldEntry::class.java)
                .equalTo("ktr", ktr)
                .equalTo("id", id)
                .firstOrNull(realm)

        fun fromJson(json: JSONObject): ScaffoldEntry {
            val scaffold = ScaffoldEntry()
            scaffold.apply {
                // optString returns "" for a missing projectNo, and toLong then throws
                // NumberFormatException, so the whole parse fails.
                ktr = json.optString("projectNo").toLong()
                isMounted = json.optBoolean("isMontage")
                isDismantling = json.optBoolean("isDemontage")
                itemType = json.optInt("type")
                // Missing n1 to n3 become 0 through optInt, not the -1 a local entry starts with.
                rvaufnr = json.optInt("n1")
                rvteilaufnr = json.optInt("n2")
                rvuaufnr = json.optInt("n3")
                aufmtyp = json.optBoolean("serviceSheetStatusOption")
                orderNumber = json.optString("orderText")
                // The three dates after this one are read with getStringOrEmpty, while date uses
                // optString; all four pass through fromServerDateTimeRobustToDate.
                date = json.optString("date").fromServerDateTimeRobustToDate()
                dateOfMountingStart = json.getStringOrEmpty("beginMontage").fromServerDateTimeRobustToDate()
                endDateOfRentalFree = json.getStringOrEmpty("preEndRent").fromServerDateTimeRobustToDate()
                endDateOfRent = json.getStringOrEmpty("endRent").fromServerDateTimeRobustToDate()
                location = json.optString("location")
                durationOfRentalFree = json.optInt("timeWithoutRent")
                typeOfTimeWithoutRent = json.optInt("typeWithoutRent")
                typeOfTimeIncludingRent = json.optInt("typeWithRent")
                mountingShareForPerformanceReport = json.optInt("percentMontagePerf")
                mountingShareForBilling = json.optInt("percentMontageBill")
                unmountingShareForBilling = json.optInt("percentDemontageBill")
                shareOfRentForBilling = json.optInt("percentProvision")
                shareOfMountingSubContractor = json.optInt("percentMontSubcontr")
                shareOfUnmountingSubContractor = json.optInt("percentDemontSubcontr")
                // This flag is compared with 1 as an int, while the other flags are read with
                // optBoolean.
                scaffoldMachinery = json.optInt("scaffoldingSlip") == 1
                aufmassgenehmigt = json.optBoolean("isApproved")
                subContractorMounting = json.optInt("subcontractorMounting")
                subContractorUnmounting = json.optInt("subcontractorUnmounting")
                partialFinished = json.optBoolean("partialFinishedStatus")
                allowDifferentMesaurementSubContractor = json.optBoolean("subContractorMeasurement")
                applySubContractorMountingLaw = json.optBoolean("subContractorTempEmpLawMount")
                applySubContractorUnmountingLaw = json.optBoolean("subContractorTempEmpLawUnmount")
                description = json.optString("shortDescription")
                intnr = json.optLong("id")
                lvid = json.optLong("directoryId")
                // optDouble gives NaN, not 0.0, when the key is missing.
                rechdmauf = json.optDouble("billedMountingTotal")
                leistauf = json.optDouble("plMounting")
                leistab = json.optDouble("plUnmounting")
                longitude = json.getDoubleOrNull("gpsLongitude")
                latitude = json.getDoubleOrNull("gpsLatitude")
                createdBy = json.optInt("createdBy")
                approvedHours = json.getStringOrEmpty("approvedHours")
                workingOrdersLinkedCount = json.optInt("workingOrdersCount")
                detailDescription = json.optString("detailDescription")
                createdBy = json.optInt("createdBy")
                // Set before the two key calls so they build the synced forms. Neither depends on
                // the other while synced is true, so their order does not matter.
                synced = true
                id = generateId()
                offlineId = generatePk()
            }
            return scaffold
        }

        suspend fun fetchScaffoldHistory(scaffoldId: String, ktr: Long): List<ScaffoldEntry> {

            // only ids of the form rvaufnr-rvteilaufnr-rvuaufnr are looked up
            if (scaffoldId.length > 13) return emptyList()

            // Only the part before the first "-" is used; a non-numeric part gives null here.
            val mainPart = scaffoldId.split("-")[0].toIntOrNull()
            // Every entry with the same rvaufnr in the project is loaded and sorted by the three
            // rv numbers before the cut below.
            val history = withContext(Dispatchers.Main) {
                Realm.getDefaultInstance().use { database ->
                    database.where(ScaffoldEntry::class.java)
                            .equalTo("ktr", ktr)
                            .equalTo("rvaufnr", mainPart)
                            .awaitAll()
                            .sortedByScaffoldId()
                }
            }
            // entries listed before the given one
            return history.subList(0, history.indexOfFirst { it.generateId() == scaffoldId }.coerceAtLeast(0)).toList()
        }

        // Returns null without writing anything when the download yields nothing; otherwise it
        // writes the item to Realm before returning it.
        suspend fun downloadAndPersistAwait(ktr: Long, intnr: Long): ScaffoldEntry? {
            val item = downloadSingleScaffoldItemAwait(ktr, intnr) ?: return null
            item.insertOrUpdateAwait()
            return item
        }
    }
    //End
}

/**
 * Ordered by the three parts of the scaffold id: main part, sub part, then sub-sub part.
 */
fun List<ScaffoldEntry>.sortedByScaffoldId(): List<ScaffoldEntry> =
    sortedWith(compareBy({ it.rvaufnr }, { it.rvteilaufnr }, { it.rvuaufnr }))
