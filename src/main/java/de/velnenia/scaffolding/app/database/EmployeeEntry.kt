/*
 * Holds one employee record as a Realm object and moves it between the server's JSON, the local
 * Realm store, Android parcels, vCard text and list-based UI items. fromJson turns server objects
 * into entries that are keyed by pnr. The companion's fetch helpers look entries up either through
 * a realm the caller passes in or through a default instance they open on the main dispatcher and
 * close again. writeToParcel and Creator.createFromParcel share one field order, so a change to
 * one must be made in the other. The top-level extensions turn lists of entries into names,
 * network Employee objects or searchable dialog items.
 */
package de.velnenia.scaffolding.app.database

import org.json.JSONObject
import android.os.Parcel
import android.os.Parcelable
import com.github.kittinunf.fuel.json.FuelJson
import com.github.salomonbrys.kotson.jsonObject
import com.github.salomonbrys.kotson.set
import com.google.gson.JsonObject
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.utilities.fromServerDateTimeRobust
import de.velnenia.scaffolding.app.utilities.buildSearchString
import de.velnenia.scaffolding.app.utilities.extensions.awaitAll
import de.velnenia.scaffolding.app.utilities.extensions.awaitFirst
import de.velnenia.scaffolding.app.utilities.extensions.copyFromRealm
import de.velnenia.scaffolding.app.utilities.extensions.firstOrNull
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.getIntOrNull
import de.velnenia.scaffolding.app.utilities.extensions.getStringOrEmpty
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAwait
import de.velnenia.scaffolding.app.utilities.extensions.nextColor
import de.velnenia.scaffolding.app.utilities.extensions.toArrayWithJsonObjects
import de.velnenia.scaffolding.app.utilities.joinStringParts
import de.velnenia.scaffolding.app.utilities.orNullIfBlank
import ezvcard.VCard
import ezvcard.parameter.AddressType
import ezvcard.parameter.EmailType
import ezvcard.parameter.TelephoneType
import ezvcard.property.Address
import ezvcard.property.StructuredName
import io.realm.Realm
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.kotlin.where
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Random
import de.velnenia.scaffolding.app.network.Employee
import de.velnenia.scaffolding.app.ui.dialogs.SearchableItem
import de.velnenia.scaffolding.app.ui.dialogs.SearchableTwoLineItem

/**
 * pnr is the primary key and the only field used for equality. chatColor gets a new random value
 * from nextColor each time an entry is built without one, so only the parcel round trip keeps it.
 */
open class EmployeeEntry(
        @PrimaryKey var pnr: Long = 0,
        var firstName: String = "",
        var lastName: String = "",
        var displayName: String = "",
        var address: String = "",
        var zipCode: String = "",
        var city: String = "",
        var phoneNumber: String = "",
        var profession: String = "",
        var validSince: String = "",
        var validUntil: String = "",
        var birthDate: String = "",
        var nationality: String = "",
        var comment: String = "",
        var mostRecentContractId: Int? = null,
        var profilePictureUrl: String = "",
        var email: String = "",
        var mobilePhone: String = "",
        var username: String = "",
        var chatColor: Int = Random().nextColor(),
        var permissionGroupId: Int = 0,
        var registerToken: String = "",
        var businessUnit: String = ""
) : RealmObject(), Searchable, Parcelable {

    /**
     * An empty validUntil means the employee has no end date and counts as active. Otherwise the
     * parsed end must lie after the current moment, so an end time that has already passed makes
     * the entry inactive.
     */
    fun isActive(): Boolean = validUntil.isEmpty() || validUntil.fromServerDateTimeRobust().isAfterNow

    /**
     * The combined "first last" part lets a query for the full name match, and not only each name
     * on its own.
     */
    override fun searchRepr() = buildSearchString(pnr.toString(), firstName, lastName, "$firstName $lastName", address, zipCode, city)

    /**
     * Builds the upload body. wage_index and type are always sent as the fixed values 0.0 and 0.
     */
    fun toJson(withPnr: Boolean): JsonObject {
        // Street and "zip city" are joined with CRLF and the result is trimmed. For example, "Main
        // St" with an empty zip and city gives "Main St\r\n ", which is sent as "Main St".
        val address_ = "$address\r\n$zipCode $city"
        val json = jsonObject(
                "firstName" to firstName,
                "lastName" to lastName,
                "wage_index" to 0.0,
                "type" to 0,
                "address" to address_.trim(),
                "phone" to phoneNumber,
                "profession" to profession,
                "validFrom" to validSince,
                "nationality" to nationality,
                "comment" to comment,
                "profilePictureUrl" to profilePictureUrl,
                "mobile" to mobilePhone,
                "businessUnit" to businessUnit,
                "validTo" to validUntil.orNullIfBlank())
        // email, username and birthDate are left out of the JSON entirely when they are blank,
        // instead of being sent as empty strings.
        if (!email.isBlank()) json["email"] = email
        if (username.isNotBlank()) json["username"] = username
        if (birthDate.isNotBlank()) json["birthDate"] = birthDate

        // The caller decides whether pnr is sent; when withPnr is false the body carries no
        // employee number.
        if (withPnr) json["pnr"] = pnr
        return json
    }

    /**
     * Produces a vCard with the phone, email, address and title all typed as WORK. The formatted
     * name is the raw displayName, not the fallback from getName.
     */
    fun toVCardString() : String {
        val vcard = VCard()
        val name = StructuredName()
        name.given = firstName
        name.family = lastName
        vcard.setStructuredName(name)
        vcard.setFormattedName(displayName)
        vcard.addTelephoneNumber(phoneNumber, TelephoneType.WORK, TelephoneType.VOICE)
        vcard.addEmail(email, EmailType.WORK)
        val address = Address()
        address.postalCode = zipCode
        address.streetAddress = this.address
        address.locality = city
        address.types.add(AddressType.WORK)
        vcard.addAddress(address)
        vcard.addTitle(profession)

        return vcard.write()
    }

    companion object {

        /**
         * Runs on the main dispatcher with the caller's realm. Because a Realm instance is bound
         * to the thread that opened it, the realm passed in has to belong to the main thread.
         */
        suspend fun fetchAllAwait(realm: Realm): List<EmployeeEntry> {
            return withContext(Dispatchers.Main) {
                realm.where<EmployeeEntry>().awaitAll()
            }
        }

        /**
         * Returns null when no entry has this pnr.
         */
        fun fetchByPnr(pnr: Long, realm: Realm): EmployeeEntry? = realm.where<EmployeeEntry>().equalTo("pnr", pnr).firstOrNull(realm)

        /**
         * Unlike fetchAllAwait, this does not switch dispatchers and runs the query in the
         * caller's context.
         */
        suspend fun fetchByPnrsAwait(pnrs: List<Long>, realm: Realm): List<EmployeeEntry> {
            return realm.where<EmployeeEntry>().`in`("pnr", pnrs.toTypedArray()).awaitAll()
        }

        @Deprecated("use awaitAll")
        fun fetchByPnrsSafe(pnrs: List<Long>): List<EmployeeEntry> {
            Realm.getDefaultInstance().use { realm ->
                return realm.where<EmployeeEntry>().`in`("pnr", pnrs.toTypedArray()).findAll().copyFromRealm()
            }
        }

        /**
         * Opens its own default instance on the main dispatcher, and use closes it once the query
         * block returns.
         */
        suspend fun fetchByPnrsSafeAwait(pnrs: List<Long>): List<EmployeeEntry> {
            return withContext(Dispatchers.Main) {
                Realm.getDefaultInstance().use {
                    it.where<EmployeeEntry>().`in`("pnr", pnrs.toTypedArray()).awaitAll()
                }
            }
        }

        suspend fun fetchByPnrSafe(pnr: Long): EmployeeEntry? {
            return withContext(Dispatchers.Main) {
                Realm.getDefaultInstance().use {
                    it.where<EmployeeEntry>().equalTo("pnr", pnr).awaitFirst()
                }
            }
        }

        @Deprecated("")
        suspend fun fetchByPnr(pnr: Long): EmployeeEntry {
            return withContext(Dispatchers.Main) {
                Realm.getDefaultInstance().use {
                    it.where<EmployeeEntry>().equalTo("pnr", pnr).awaitFirst() ?: throw IllegalArgumentException("$pnr not persisted in employees table")
                }
            }
        }

        /**
         * Falls back to the pnr as text, so 1234 with no stored entry yields "1234".
         */
        fun fetchNameSafe(pnr: Long, realm: Realm): String {
            return realm.where<EmployeeEntry>()
                    .equalTo("pnr", pnr)
                    .firstOrNull(realm)
                    ?.getName() ?: pnr.toString()
        }

        @Deprecated("")
        fun fetchNameForChat(pnr: Long): String {
            Realm.getDefaultInstance().use {
                return it.where<EmployeeEntry>()
                        .equalTo("pnr", pnr)
                        .firstOrNull(it)?.getName() ?: getAppString(R.string.unknownEmployee)
            }
        }

        suspend fun fetchNameForChatAwait(pnr: Long): String {
            return withContext(Dispatchers.Main) {
                Realm.getDefaultInstance().use {
                    it.where<EmployeeEntry>()
                            .equalTo("pnr", pnr)
                            .awaitFirst()?.getName() ?: getAppString(R.string.unknownEmployee)
                }
            }
        }

        suspend fun fetchNameSafe(pnr: Long): String {
            return withContext(Dispatchers.Main) {
                Realm.getDefaultInstance().use {
                    it.where<EmployeeEntry>()
                            .equalTo("pnr", pnr)
                            .awaitFirst()?.getName() ?: pnr.toString()
                }
            }
        }

        /**
         * Copies every stored entry out of the realm and then filters for active ones in memory.
         * It sorts by getName when sortAlphabetically is true and by ascending pnr otherwise.
         */
        @Deprecated(message = "use fetchActiveEmployeesAwait")
        fun fetchActiveEmployees(realm: Realm, sortAlphabetically: Boolean = false): List<EmployeeEntry> {
            return realm.copyFromRealm(realm.where<EmployeeEntry>().findAll())
                    .filter(EmployeeEntry::isActive)
                    .sortedWith(if (sortAlphabetically) compareBy<EmployeeEntry> { it.getName() } else compareBy<EmployeeEntry> { it.pnr })
        }

        /**
         * Uses the same filter and sort as the realm-taking overload, but opens and closes its own
         * default instance on the main dispatcher.
         */
        suspend fun fetchActiveEmployees(sortAlphabetically: Boolean = false): List<EmployeeEntry> {
            return withContext(Dispatchers.Main) {
                Realm.getDefaultInstance().use { realm ->
                    realm.where<EmployeeEntry>()
                            .awaitAll()
                            .filter(EmployeeEntry::isActive)
                            .sortedWith(if (sortAlphabetically) compareBy<EmployeeEntry> { it.getName() } else compareBy<EmployeeEntry> { it.pnr })
                }
            }
        }

        /**
         * Filters for active entries only and keeps the query's order without sorting.
         */
        suspend fun fetchActiveEmployeesAwait(realm: Realm): List<EmployeeEntry> {
            return realm.where<EmployeeEntry>().awaitAll().filter(EmployeeEntry::isActive)
        }

        /**
         * Returns true only when no entry with this pnr is stored.
         */
        fun needsToDownload(pnr: Long, realm: Realm): Boolean {
            return realm.where<EmployeeEntry>().equalTo("pnr", pnr).count() == 0L
        }

        /** Can be used if a list of pnrs is supposed to be mapped into a list of names. Names that aren't found will be listed as pnrs. */
        fun mapNamesToPnrs(pnrs: List<Long>, realm: Realm) : Map<Long, String> {
            // Runs one query per pnr. Duplicate pnrs collapse into a single map key.
            return pnrs.associateWith { fetchNameSafe(it, realm) }
        }

        /**
         * Maps server field names onto entry fields. email, username and chatColor are not read,
         * so they keep their defaults: empty strings and a random color.
         */
        fun fromJson(json: JSONObject): EmployeeEntry {
            return EmployeeEntry().also {
                // getLong throws a JSONException when employeeNo is missing, so the whole
                // conversion fails for such an object.
                it.pnr = json.getLong("employeeNo")
                it.firstName = json.getStringOrEmpty("firstName")
                it.lastName = json.getStringOrEmpty("lastName")
                it.validSince = json.getStringOrEmpty("validFrom")
                it.validUntil = json.getStringOrEmpty("validTo")
                it.birthDate = json.getStringOrEmpty("birthDate")
                // The URL sits inside a nested profilePicture object. When that object is absent,
                // the field becomes an empty string.
                it.profilePictureUrl = json.optJSONObject("profilePicture")?.getStringOrEmpty("url") ?: ""
                it.address = json.getStringOrEmpty("address")
                it.zipCode = json.getStringOrEmpty("zipCode")
                it.city = json.getStringOrEmpty("city")
                it.phoneNumber = json.getStringOrEmpty("phone")
                it.profession = json.getStringOrEmpty("profession")
                it.nationality = json.getStringOrEmpty("nationality")
                it.comment = json.getStringOrEmpty("comment")
                it.mostRecentContractId = json.getIntOrNull("mostRecentContractId")
                // optInt yields 0 when the key is missing or not numeric.
                it.permissionGroupId = json.optInt("permissionGroupId")
                it.registerToken = json.getStringOrEmpty("token")
                it.businessUnit = json.getStringOrEmpty("businessUnit")
                it.displayName = json.getStringOrEmpty("displayName")
                it.mobilePhone = json.getStringOrEmpty("mobile")
            }
        }

        fun fromJson(j: FuelJson): List<EmployeeEntry> {
            // Converts a JSON array response, entry by entry, through the JSONObject overload
            // above.
            return j.toArrayWithJsonObjects().map(EmployeeEntry::fromJson)
        }

        /**
         * Does nothing when the pnr is not stored. Otherwise it sets the new group and writes the
         * entry back with insertOrUpdateAwait.
         */
        suspend fun changePermissionGroupId(pnr: Long, permissionGroupId: Int) {
            val entry = EmployeeEntry.fetchByPnrSafe(pnr)
            if (entry != null) {
                entry.permissionGroupId = permissionGroupId
                entry.insertOrUpdateAwait()
            }
        }

        /**
         * isAdmin compares permissionGroupId against this value.
         */
        const val AdminGroupId = 1

        @JvmField
        val CREATOR: Parcelable.Creator<EmployeeEntry> = Creator()
    }

    /**
     * Prefers a non-blank displayName; otherwise it builds "last, first" and trims spaces and
     * commas from both ends. For example, last "Doe" with an empty first name gives "Doe", empty
     * last with first "Ann" gives "Ann", and both empty gives "".
     */
    fun getName() = displayName.orNullIfBlank() ?: "${lastName}, $firstName".trim(' ', ',')

    fun getNameWithPnr() = "$pnr - ${this.getName()}"

    /**
     * Shows the localized "you" string when the entry's pnr equals the signed-in pnr from Prefs.
     */
    fun getNameForChat(): String = if (pnr == Prefs.pnr) getAppString(R.string.projectChatYou) else getName()

    fun getCombinedAddress(): String = joinStringParts(listOf(address, zipCode, city), ", ")

    fun isAdmin(): Boolean = permissionGroupId == AdminGroupId

    override fun describeContents() = 0

    /**
     * The write order here has to match the read order in Creator.createFromParcel exactly, since
     * parcels carry no field names.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(pnr)
        out.writeString(firstName)
        out.writeString(lastName)
        out.writeString(displayName)
        out.writeString(address)
        out.writeString(zipCode)
        out.writeString(city)
        out.writeString(phoneNumber)
        out.writeString(profession)
        out.writeString(validSince)
        out.writeString(validUntil)
        out.writeString(birthDate)
        out.writeString(nationality)
        out.writeString(comment)
        // presence flag, followed by the value if there is one
        val contractId = mostRecentContractId
        // A null id is written as the single int 0, while id 42 is written as 1 followed by 42.
        // This lets the reader tell a missing id apart from any real value.
        if (contractId == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(contractId)
        }
        out.writeString(profilePictureUrl)
        out.writeString(email)
        out.writeString(mobilePhone)
        out.writeString(username)
        // chatColor is written so the copy keeps its color instead of getting a new random one
        // from the constructor default.
        out.writeInt(chatColor)
        out.writeInt(permissionGroupId)
        out.writeString(registerToken)
        out.writeString(businessUnit)
    }

    class Creator : Parcelable.Creator<EmployeeEntry> {
        /**
         * Returns an array of the requested size in which every slot is null.
         */
        override fun newArray(size: Int): Array<EmployeeEntry?> = Array(size, { null })

        /**
         * Reads the fields in the same order writeToParcel wrote them. For mostRecentContractId,
         * the first readInt is the presence flag, and a second readInt happens only when that flag
         * is non-zero.
         */
        override fun createFromParcel(parcel: Parcel): EmployeeEntry {
            return EmployeeEntry(
                    pnr = parcel.readLong(),
                    firstName = parcel.readString(),
                    lastName = parcel.readString(),
                    displayName = parcel.readString(),
                    address = parcel.readString(),
                    zipCode = parcel.readString(),
                    city = parcel.readString(),
                    phoneNumber = parcel.readString(),
                    profession = parcel.readString(),
                    validSince = parcel.readString(),
                    validUntil = parcel.readString(),
                    birthDate = parcel.readString(),
                    nationality = parcel.readString(),
                    comment = parcel.readString(),
                    mostRecentContractId = if (parcel.readInt() == 0) null else parcel.readInt(),
                    profilePictureUrl = parcel.readString(),
                    email = parcel.readString(),
                    mobilePhone = parcel.readString(),
                    username = parcel.readString(),
                    chatColor = parcel.readInt(),
                    permissionGroupId = parcel.readInt(),
                    registerToken = parcel.readString(),
                    businessUnit = parcel.readString()
            )
        }
    }

    /**
     * Two entries are equal whenever their pnr matches, even if every other field differs, so sets
     * and maps keep only one entry per pnr.
     */
    override fun equals(other: Any?): Boolean {
        return other is EmployeeEntry && other.pnr == pnr
    }

    override fun hashCode(): Int {
        return pnr.hashCode()
    }
}

/**
 * Returns a new list in ascending pnr order.
 */
fun List<EmployeeEntry>.sorted() = this.sortedBy { it.pnr }

/**
 * Uses the raw displayName, so an entry with a blank displayName yields a blank string here
 * instead of getName's fallback.
 */
fun List<EmployeeEntry>.toNames() = this.map { it.displayName }

/**
 * Wraps each entry in a network Employee built from it, keeping the list's order.
 */
fun List<EmployeeEntry>.toEmployees() = this.map { Employee(it) }

// An empty profession leaves "()" at the end, which is dropped
fun List<EmployeeEntry>.toSearchableItem() = this.map {
    // For example, displayName "Ann" with an empty profession gives "Ann ()", which becomes "Ann "
    // with the space before the brackets kept.
    SearchableItem(
        item = it,
        displayString = "${it.displayName} (${it.profession})".removeSuffix("()".trim())
    )
}

/**
 * Places the name and the profession on separate lines, so an empty profession simply leaves the
 * second line empty.
 */
fun List<EmployeeEntry>.toSearchableTwoLineItems() = this.map {
    SearchableTwoLineItem(
        item = it,
        firstLine = it.displayName,
        secondLine = it.profession
    )
}
