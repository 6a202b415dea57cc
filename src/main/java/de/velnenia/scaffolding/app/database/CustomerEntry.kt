/*
 * Defines the stored record for customers, suppliers and addresses, which are told apart by the
 * ordinal of CustomerType kept in type. Server JSON passes through fromJson or toCustomersFromJson
 * into entries. persistAndReturnCustomers writes those entries to Realm and then reads back every
 * stored entry of that type as detached copies. Entries leave the app as edit JSON, as vCard text,
 * or as a Parcel. writeToParcel and Creator must keep the same field order. Equality and hashing
 * depend on knr alone.
 */
package de.velnenia.scaffolding.app.database

import org.json.JSONObject
import android.os.Parcel
import android.os.Parcelable
import com.github.salomonbrys.kotson.jsonObject
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.utilities.buildSearchString
import de.velnenia.scaffolding.app.utilities.joinStringParts
import de.velnenia.scaffolding.app.utilities.extensions.addIfNotBlank
import de.velnenia.scaffolding.app.utilities.extensions.awaitAll
import de.velnenia.scaffolding.app.utilities.extensions.awaitFirst
import de.velnenia.scaffolding.app.utilities.extensions.firstOrNull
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
import kotlin.io.use
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.github.kittinunf.fuel.json.FuelJson
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAllAwait
import de.velnenia.scaffolding.app.utilities.extensions.toArrayWithJsonObjects

/**
 * knr is the Realm primary key, so an insert-or-update with an existing knr replaces that row.
 * type stores an enum ordinal, so reordering CustomerType changes how existing stored rows are
 * read.
 */
open class CustomerEntry(
    @PrimaryKey open var knr: Int = -1,
    open var salutation: String = "",
    open var name: String = "",
    open var searchName: String = "",
    open var address: String = "",
    open var city: String = "",
    open var postalCode: String = "",
    open var phone: String = "",
    open var debNum: Int? = null,
    open var displayName: String = "",
    open var type: Int = 0,
    open var countryCode: String = "",
    open var info: String = "",
    open var currency: String = "",
    open var homepage: String = "",
    open var email: String = "",
    open var fax: String = "",
    open var activeProjectsCount: Int = 0
) : RealmObject(), Parcelable, Searchable {


    val combinedAddress: String
        get() = joinStringParts(listOf(address, postalCode, city), ", ")


    /**
     * The search text covers searchName but not name, salutation or email, so a search on those
     * fields finds nothing.
     */
    override fun searchRepr() = buildSearchString(
        searchName,
        address,
        city,
        postalCode,
        phone,
        displayName
    )

    /**
     * Sends only the editable fields, without knr, debNum, type, searchName or displayName. editBy
     * is read from Prefs at call time and is not stored on the entry.
     */
    fun toJson() = jsonObject(
        "title" to salutation,
        "name" to name,
        "address" to address,
        "city" to city,
        "postcode" to postalCode,
        "countryCode" to countryCode,
        "phoneNumber" to phone,
        "faxNumber" to fax,
        "email" to email,
        "homepage" to homepage,
        "info" to info,
        "currency" to currency,
        "editBy" to Prefs.pnr.toString()
    )

    /**
     * Puts name in as the family name. The salutation becomes a prefix only when it is not blank.
     * The formatted name comes from searchName. Phone, email and address are all marked WORK.
     */
    fun toVCardString(): String {
        val card = VCard()

        val structedName = StructuredName()
        structedName.family = name
        structedName.prefixes.addIfNotBlank(salutation)

        card.structuredName = structedName
        card.setFormattedName(searchName)
        card.addTelephoneNumber(phone, TelephoneType.WORK, TelephoneType.VOICE)
        card.addEmail(email, EmailType.WORK)

        val adr = Address()
        adr.postalCode = postalCode
        adr.streetAddress = address
        adr.locality = city
        adr.types.add(AddressType.WORK)

        card.addAddress(adr)
        card.addUrl(homepage)

        return card.write()
    }

    override fun describeContents() = 0

    /**
     * The write order here must match the read order in createFromParcel field by field, or every
     * later field shifts.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(knr)
        out.writeString(salutation)
        out.writeString(name)
        out.writeString(searchName)
        out.writeString(address)
        out.writeString(city)
        out.writeString(postalCode)
        out.writeString(phone)
        // a 0/1 marker precedes the optional debtor number
        val debNum = debNum
        // Copying the mutable property into a local val lets the null check smart-cast it to Int.
        if (debNum == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(debNum)
        }
        out.writeString(displayName)
        out.writeInt(type)
        out.writeString(countryCode)
        out.writeString(info)
        out.writeString(currency)
        out.writeString(homepage)
        out.writeString(email)
        out.writeString(fax)
        out.writeInt(activeProjectsCount)
    }

    /**
     * Two entries with the same knr are equal even if every other field differs. hashCode returns
     * knr so it stays consistent with this.
     */
    override fun equals(other: Any?) = other is CustomerEntry && other.knr == knr

    override fun hashCode() = knr

    class Creator : Parcelable.Creator<CustomerEntry> {

        /**
         * Reads the fields back in the order writeToParcel wrote them. For debNum it reads the
         * marker first, and only a non-zero marker consumes a second int. The !! holds because
         * writeToParcel writes only non-null String fields.
         */
        override fun createFromParcel(parcel: Parcel) = CustomerEntry(
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt()
        )

        override fun newArray(size: Int): Array<CustomerEntry?> = arrayOfNulls(size)

    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<CustomerEntry> = Creator()

        /**
         * id, name and searchName are read with getInt or getString, so if one is missing a
         * JSONException is thrown. The other strings default to empty and the ints default to 0. A
         * debitorNumber of 0 or no debitorNumber becomes null, while 4711 stays 4711.
         */
        fun fromJson(json: JSONObject, customerType: CustomerType): CustomerEntry {
            val debNum = json.optInt("debitorNumber", 0)
            return CustomerEntry().apply {
                knr = json.getInt("id")
                salutation = json.optString("title")
                name = json.getString("name")
                searchName = json.getString("searchName")
                address = json.optString("address")
                city = json.optString("city")
                postalCode = json.optString("postcode")
                phone = json.optString("phoneNumber")
                this.debNum = debNum.takeIf { it != 0 }
                displayName = json.optString("displayName")
                type = customerType.ordinal
                countryCode = json.optString("countryCode")
                info = json.optString("info")
                currency = json.optString("currency")
                homepage = json.optString("homepage")
                email = json.optString("email")
                fax = json.optString("faxNumber")
                activeProjectsCount = json.optInt("activeProjectsCount")
            }
        }

        /**
         * Returns true when no stored entry has this id. cid is narrowed with toInt, so Long
         * values outside the Int range wrap before the query runs.
         */
        suspend fun needsToDownloadAwait(cid: Long, realm: Realm): Boolean {
            return realm.where<CustomerEntry>().equalTo("knr", cid.toInt()).awaitFirst() == null
        }

        @Deprecated("use builtin refreshCustomerData() instead of this method")
        suspend fun fetchByKnr(knr: Long) = fetchByKnr(knr.toInt())

        @Deprecated("use builtin refreshCustomerData() instead of this method")
        suspend fun fetchByKnr(knr: Int) = withContext(Dispatchers.Main) {
            Realm.getDefaultInstance().use {
                it.where<CustomerEntry>().equalTo("knr", knr).awaitFirst()
            }
        }

        @Deprecated("use builtin refreshCustomerData() instead of this method")
        fun fetchByKnr(knr: Long, realm: Realm): CustomerEntry? {
            return realm.where<CustomerEntry>().equalTo("knr", knr).firstOrNull(realm)
        }

        @Deprecated("realtime data access is discouraged")
        suspend fun fetchAll() = withContext(Dispatchers.Main) {
            Realm.getDefaultInstance().use { realm ->
                realm.where<CustomerEntry>().awaitAll()
            }
        }

    }


}

/**
 * copyFromRealm returns unmanaged copies, so the list stays readable after the caller closes the
 * Realm.
 */
fun fetchAllCustomers(realm: Realm): List<CustomerEntry> =
        realm.copyFromRealm(realm
                .where(CustomerEntry::class.java)
                .equalTo("type", CustomerType.Customer.ordinal)
                .findAll()
        )

fun fetchAllSuppliers(realm: Realm): List<CustomerEntry> =
        realm.copyFromRealm(realm
                .where(CustomerEntry::class.java)
                .equalTo("type", CustomerType.Supplier.ordinal)
                .findAll()
        )

fun fetchAllAddresses(realm: Realm): List<CustomerEntry> =
        realm.copyFromRealm(realm
                .where(CustomerEntry::class.java)
                .equalTo("type", CustomerType.Address.ordinal)
                .findAll()
        )

/**
 * Each array element is tagged with the given customerType. If one element lacks id, name or
 * searchName, the whole conversion throws.
 */
fun toCustomersFromJson(json: FuelJson, customerType: CustomerType): List<CustomerEntry> =
        json.toArrayWithJsonObjects()
                .map { CustomerEntry.fromJson(it, customerType) }

// //////////////////////////////////////////// //
// Coroutines part.                             //
// //////////////////////////////////////////// //

suspend fun fetchAllCustomersAwait(realm: Realm): List<CustomerEntry> {
    // Returns all stored entries whose type is the Customer ordinal, not only ones recently
    // downloaded.
    return withContext(Dispatchers.Main) {
        realm.where(CustomerEntry::class.java).equalTo("type", CustomerType.Customer.ordinal).awaitAll()
    }
}

suspend fun fetchAllAddressesAwait(realm: Realm): List<CustomerEntry> {
    return withContext(Dispatchers.Main) {
        realm.where(CustomerEntry::class.java).equalTo("type", CustomerType.Address.ordinal).awaitAll()
    }
}

/**
 * Parses the response, stores the entries and then queries by type. The result can therefore
 * include entries that were stored earlier and are absent from this response.
 */
suspend fun FuelJson.persistAndReturnCustomers(customerType: CustomerType): List<CustomerEntry> {
    return withContext(Dispatchers.Main) {
        Realm.getDefaultInstance().use { realm ->
            toCustomersFromJson(this@persistAndReturnCustomers, customerType).run {
                // An empty response skips the write, but the query below still returns whatever is
                // already stored for that type.
                if (!isNullOrEmpty()) insertOrUpdateAllAwait(realm)
            }
            // The fetchAll helpers return detached copies, which is needed because use closes the
            // Realm when this block ends.
            when (customerType) {
                CustomerType.Customer -> fetchAllCustomers(realm)
                CustomerType.Supplier -> fetchAllSuppliers(realm)
                CustomerType.Address -> fetchAllAddresses(realm)
            }
        }
    }
}

/**
 * Returns a new list ordered by searchName using plain String comparison, so uppercase letters
 * sort before lowercase.
 */
fun List<CustomerEntry>.sorted() = this.sortedBy { it.searchName }
