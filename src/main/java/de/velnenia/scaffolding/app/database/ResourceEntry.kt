/*
 * Holds one resource record that is stored in Realm and filled either from server JSON
 * (`fromJson`) or turned back into a request body from the create/edit form (`createPayload`). The
 * companion's queries either open the default Realm and close it through `use`, or run against a
 * Realm the caller passes in and leaves open. `state` is computed on each read from the
 * `vondat`/`bisdat` date strings against the current time. Equality and hashing use only `id`, so
 * entries with equal ids count as the same resource whatever their other fields hold.
 */
package de.velnenia.scaffolding.app.database

import com.github.kittinunf.fuel.json.FuelJson
import com.github.salomonbrys.kotson.jsonObject
import com.google.gson.JsonObject

import de.velnenia.scaffolding.app.ui.resourceadministration.CreateEditResourceViews
import de.velnenia.scaffolding.app.utilities.buildSearchString
import de.velnenia.scaffolding.app.utilities.fromServerDateTimeRobust
import de.velnenia.scaffolding.app.utilities.extensions.awaitFirst
import de.velnenia.scaffolding.app.utilities.extensions.copyFromRealm
import de.velnenia.scaffolding.app.utilities.extensions.firstOrNull
import de.velnenia.scaffolding.app.utilities.extensions.getLongOrNull
import de.velnenia.scaffolding.app.utilities.extensions.getStringOrEmpty
import de.velnenia.scaffolding.app.utilities.extensions.text
import de.velnenia.scaffolding.app.utilities.extensions.toArrayWithJsonObjects

import io.realm.Realm
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

import logging.Log2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONObject

/**
 * Represents a single resource entry.
 */
open class ResourceEntry : RealmObject() {

    /** Unique id for each resource. */
    @PrimaryKey
    var id: Long = -1

    /** Name of the group the resource is in */
    var gruppe: String = ""

    /** The resources name */
    var kurzname = ""

    /** Detailed info about the resource */
    var langtext = ""

    /** Info field */
    var info = ""

    /** Server data field */
    var sort = ""

    /** Address where the resource is stored physically */
    var lagerort = ""

    /** Server data field */
    var lteartikel = ""

    /**
     * Filled from the server field "gb1" and, in `createPayload`, from the tag of the
     * business-sector view.
     */
    var gb1 = ""

    /**
     * `fromJson` replaces this default with `optString`, which yields an empty string when
     * "bleGroupEnum" is absent; `getBleGroup` then returns null.
     */
    var bleGroupEnum = BleGroup.VEHICLE.apiString

    /**
     * Start of validity as a server date string; `state` treats blank and the literal text "null"
     * as special cases.
     */
    var vondat = ""

    /**
     * End of validity as a server date string; blank means no end date for `state`.
     */
    var bisdat = ""

    var hu = ""

    var asu = ""

    var fuelConsumption = ""

    var profilePictureUrl = ""

    var thumbPathUrl = ""

    /** id of user the resource is associated to in the api */
    var ownerId = -1L

    /**
     * Stays null when `getLongOrNull` finds no value in the JSON.
     */
    var userId: Long? = null

    /**
     * Returns resource state (ACTIVE or EX).
     */
    val state: ResourceState
        get() = when {
            // With neither date set the resource never counts as active.
            vondat.isBlank() && bisdat.isBlank() -> ResourceState.Ex
            bisdat.isBlank() -> {
                // Only a start date: active once that start has passed, so a start of yesterday
                // gives Active and a start of tomorrow gives Ex.
                if (vondat != "null" && vondat.fromServerDateTimeRobust().isBeforeNow)
                    ResourceState.Active
                else
                    ResourceState.Ex
            }
            else -> {
                // Parsed once here because the end date is needed in both branches below.
                val until = bisdat.fromServerDateTimeRobust()
                when {
                    vondat.isBlank() ->
                        if (until.isAfterNow)
                            ResourceState.Active
                        else
                            ResourceState.Ex
                    // A start of "null" with an end date set is always Ex, whatever the end date
                    // says.
                    vondat == "null" -> ResourceState.Ex
                    else ->
                        if (vondat.fromServerDateTimeRobust().isBeforeNow && until.isAfterNow)
                            ResourceState.Active
                        else
                            ResourceState.Ex
                }
            }
        }


    /**
     * Returns the [BleGroup] for this [ResourceEntry], or [null] if [bleGroupEnum]
     * matches none of them.
     */
    fun getBleGroup() = BleGroup.values().find { it.apiString == bleGroupEnum }

    /**
     * Group of a [ResourceEntry], stored by its [apiString].
     */
    enum class BleGroup(val apiString: String) {
        /**
         * Represents vehicle resources.
         */
        VEHICLE("VEHICLE"),

        PSE("PSE")
    }

    /**
     * Only id, group, short name and storage location take part in search; text in other fields
     * will not match.
     */
    fun searchRepr() = buildSearchString(
        id.toString(), gruppe, kurzname, lagerort
    )

    /**
     * Entries still holding the default id -1 all compare equal to each other.
     */
    override fun equals(other: Any?) = (other is ResourceEntry) && other.id == id

    override fun hashCode() = id.hashCode()

    override fun toString() = "ResourceEntry[${id} - ${kurzname} (${getBleGroup()})]"

    companion object {
        /**
         * Null, empty and whitespace-only values are skipped, so blank form fields are left out of
         * the payload entirely.
         */
        private fun addIfNotBlank(n: JsonObject, pair: Pair<String, String?>) {
            if (pair.second.isNullOrBlank().not()) {
                n.addProperty(pair.first, pair.second)
            }
        }

        private fun profilePictureUrlOrNull(entry: ResourceEntry) = entry.profilePictureUrl.let {
            if (it.isBlank()) null else it
        }

        private fun thumbPathUrlOrNull(entry: ResourceEntry) = entry.thumbPathUrl.let {
            if (it.isBlank()) null else it
        }

        /**
         * Text fields are read with `text()`, while dates, inspection fields and business sector
         * come from the view's tag. A tag that is not a String becomes null and is skipped. When
         * editing, "rnr" and "profilePictureUrl" are added directly, without `addIfNotBlank`, so
         * the picture URL is sent even when it is blank.
         */
        fun createPayload(views: CreateEditResourceViews, oldEntry: ResourceEntry? = null): JsonObject {
            val n = jsonObject()
            addIfNotBlank(n, "langtext" to views.longText.text())
            addIfNotBlank(n, "kurzname" to views.shortText.text())
            addIfNotBlank(n, "gruppe" to views.group.text())
            addIfNotBlank(n, "info" to views.info.text())
            addIfNotBlank(n, "lagerort" to views.storageLocation.text())
            addIfNotBlank(n, "gb1" to views.businessSector.tag as? String)
            addIfNotBlank(n, "vondat" to views.validSince.tag as? String)
            addIfNotBlank(n, "bisdat" to views.validUntil.tag as? String)
            addIfNotBlank(n, "hu" to views.generalInspection.tag as? String)
            addIfNotBlank(n, "asu" to views.emissionTest.tag as? String)
            addIfNotBlank(n, "fuelConsumption" to views.fuelConsumption.text())
            addIfNotBlank(n, "userId" to views.userId.toString())

            // append id if we got old entry for editing
            if (oldEntry != null) {
                n.addProperty("rnr", oldEntry.id)
                n.addProperty("profilePictureUrl", oldEntry.profilePictureUrl)
            }
            return n
        }

        /**
         * Results pass through `copyFromRealm` before `use` closes the Realm.
         */
        fun fetchForOwner(ownerId: Long): List<ResourceEntry> = Realm.getDefaultInstance().use { realm ->
            realm.where(ResourceEntry::class.java)
                .equalTo("ownerId", ownerId)
                .findAll()
                .copyFromRealm()
        }

        /**
         * Runs on the main dispatcher and opens and closes its own default Realm around
         * `awaitFirst`.
         */
        suspend fun fetchById(id: Long): ResourceEntry? = withContext(Dispatchers.Main) {
            Realm.getDefaultInstance().use { realm ->
                val query = realm.where(ResourceEntry::class.java)
                    .equalTo("id", id)
                query.awaitFirst()
            }
        }

        /**
         * Uses the caller's Realm and does not close it, so the caller owns its lifetime and
         * thread.
         */
        fun fetchById(id: Long, realm: Realm): ResourceEntry? {
            val query = realm.where(ResourceEntry::class.java)
                .equalTo("id", id)
            return query.firstOrNull(realm = realm)
        }

        /**
         * Falls back to the id as text when no entry is found, e.g. a missing id 42 yields "42".
         */
        suspend fun fetchNameSafe(id: Long) = withContext(Dispatchers.Main) {
            Realm.getDefaultInstance().use { realm ->
                val query = realm.where(ResourceEntry::class.java)
                    .equalTo("id", id)
                val value = query.awaitFirst()
                value?.kurzname ?: id.toString()
            }
        }

        fun fetchNameSafe(id: Long, realm: Realm): String {
            val query = realm.where(ResourceEntry::class.java)
                .equalTo("id", id)
            val value = query.firstOrNull(realm = realm)
            return value?.kurzname ?: id.toString()
        }

        /**
         * Duplicate ids collapse to one map key, since `associate` keeps the last pair for each
         * key.
         */
        fun mapNamesToIds(ids: List<Long>, realm: Realm): Map<Long, String> = ids.associate {
            it to fetchNameSafe(it, realm)
        }

        /**
         * Prefers the thumbnail URL over the profile picture URL; returns null when the entry is
         * missing or both URLs are blank.
         */
        fun fetchPictureUrl(id: Long): String? {
            val resource = Realm.getDefaultInstance().use { fetchById(id, it) }
            if (resource == null) {
                Log2.tag(Companion::class.java.simpleName).e("Failed to query resource with id: $id")
                return null
            }
            return thumbPathUrlOrNull(resource) ?: profilePictureUrlOrNull(resource)
        }

        /**
         * Same mapping as `mapNamesToIds`, with the parameters in the other order.
         */
        fun fetchTitles(realm: Realm, ids: List<Long>): Map<Long, String> = ids.associate {
            it to fetchNameSafe(it, realm)
        }

        /**
         * Matches on the stored `apiString`, so entries whose group string matches no `BleGroup`
         * are never returned.
         */
        fun fetchByBleGroup(group: BleGroup) = Realm.getDefaultInstance().use { r ->
            r.where(ResourceEntry::class.java)
                .equalTo("bleGroupEnum", group.apiString)
                .findAll()
                .copyFromRealm()
        }

        /**
         * parses the given json object into a new [ResourceEntry] instance.
         */
        fun fromJson(json: JSONObject) = ResourceEntry().apply {
            // "rnr" is required: `getLong` throws a JSONException when it is missing or not a
            // number.
            id = json.getLong("rnr")
            // `optString` gives "" for a missing key but "null" for a JSON null value, which is
            // why `state` checks for that text.
            gruppe = json.optString("gruppe")
            kurzname = json.optString("kurzname")
            langtext = json.optString("langtext")
            info = json.optString("info")
            sort = json.optString("sort")
            lagerort = json.optString("lagerort")
            lteartikel = json.optString("lteartikel")
            gb1 = json.optString("gb1")
            vondat = json.optString("vondat")
            bisdat = json.getStringOrEmpty("bisdat")
            hu = json.getStringOrEmpty("hu")
            asu = json.getStringOrEmpty("asu")
            fuelConsumption = json.getStringOrEmpty("fuelConsumption")
            profilePictureUrl = json.getStringOrEmpty("profilePictureUrl")
            thumbPathUrl = json.getStringOrEmpty("thumbPathUrl")
            // A missing "ownerId" gives 0 from `optLong`, not the field's default of -1.
            ownerId = json.optLong("ownerId")
            userId = json.getLongOrNull("userId")
            bleGroupEnum = json.optString("bleGroupEnum")
        }

        /**
         * The [FuelJson] must hold an array of json objects.
         */
        fun fromJson(j: FuelJson) = j.toArrayWithJsonObjects().map {
            // Each array element is parsed with the `JSONObject` overload, so one element without
            // "rnr" makes the whole call throw.
            ResourceEntry.fromJson(it)
        }
    }
}
