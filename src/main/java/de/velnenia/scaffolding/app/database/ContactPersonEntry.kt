/*
 * Models a contact person stored in Realm, keyed by a composite id "<customerNo>-<partnerNo>".
 * fromJson builds that id, and getCustomerId and fetchByCustomerId take it apart by its customer
 * prefix. Entries are parsed from a JSON array, queried from a caller-supplied Realm or, in
 * fetchAll, from the default instance, and passed between Android components as a Parcelable.
 * Parcel writing and reading must keep the same field order. Equality and hashing rest on the id
 * alone, while the name, address and search helpers derive display and filter text from the other
 * fields.
 */
package de.velnenia.scaffolding.app.database

import android.os.Parcel
import android.os.Parcelable
import com.github.kittinunf.fuel.json.FuelJson
import de.velnenia.scaffolding.app.utilities.buildSearchString
import de.velnenia.scaffolding.app.utilities.joinStringParts
import de.velnenia.scaffolding.app.utilities.extensions.awaitAll
import de.velnenia.scaffolding.app.utilities.extensions.copyFromRealm
import de.velnenia.scaffolding.app.utilities.extensions.firstOrNull
import de.velnenia.scaffolding.app.utilities.extensions.getStringOrEmpty
import de.velnenia.scaffolding.app.utilities.extensions.stripPhoneNumber
import de.velnenia.scaffolding.app.utilities.extensions.toArrayWithJsonObjects
import io.realm.Realm
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class ContactPersonEntry(
    @PrimaryKey
    var id: String = "",
    var personalTitle: String = "",
    var firstName: String = "",
    var lastName: String = "",
    var jobTitle: String = "",
    var phone: String = "",
    var cell: String = "",
    var fax: String = "",
    var email: String = "",
    var notes: String = "",
    var postalCode: String = "",
    var city: String = "",
    var street: String = "",
    var organization: String = ""
) : RealmObject(), Parcelable {
    // The id has the form "<customerNo>-<partnerNo>"
    fun getCustomerId() = id.split("-")[0].toLong()

    /**
     * Fields are written in declaration order, and createFromParcel reads them back in exactly
     * this order, so adding or moving a field means changing both methods together.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(personalTitle)
        out.writeString(firstName)
        out.writeString(lastName)
        out.writeString(jobTitle)
        out.writeString(phone)
        out.writeString(cell)
        out.writeString(fax)
        out.writeString(email)
        out.writeString(notes)
        out.writeString(postalCode)
        out.writeString(city)
        out.writeString(street)
        out.writeString(organization)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ContactPersonEntry> = object :
            Parcelable.Creator<ContactPersonEntry> {
            // Every field was written as a non-null String, so the !! assertions hold for parcels
            // produced by writeToParcel; a parcel with a different layout or a null string would
            // throw here.
            override fun createFromParcel(`in`: Parcel): ContactPersonEntry {
                return ContactPersonEntry(
                    id = `in`.readString()!!,
                    personalTitle = `in`.readString()!!,
                    firstName = `in`.readString()!!,
                    lastName = `in`.readString()!!,
                    jobTitle = `in`.readString()!!,
                    phone = `in`.readString()!!,
                    cell = `in`.readString()!!,
                    fax = `in`.readString()!!,
                    email = `in`.readString()!!,
                    notes = `in`.readString()!!,
                    postalCode = `in`.readString()!!,
                    city = `in`.readString()!!,
                    street = `in`.readString()!!,
                    organization = `in`.readString()!!
                )
            }

            override fun newArray(size: Int) = Array<ContactPersonEntry?>(size) { null }
        }

        /**
         * The trailing dash in the prefix keeps customer 10 from matching ids such as "104-2";
         * only ids starting with "10-" are returned.
         */
        fun fetchByCustomerId(customerId: Long, realm: Realm): List<ContactPersonEntry> {
            return realm
                .where(ContactPersonEntry::class.java)
                .beginsWith("id", "$customerId-")
                .findAll()
                .copyFromRealm()
        }

        /**
         * Because id is the primary key, at most one object can match.
         */
        fun fetchById(id: String, realm: Realm): ContactPersonEntry? {
            return realm
                .where(ContactPersonEntry::class.java)
                .equalTo("id", id)
                .firstOrNull(realm)
        }

        /**
         * The id joins customerNo and partnerNo with a dash, e.g. 1042 and 3 give "1042-3", the
         * form getCustomerId and fetchByCustomerId expect. Only phone and cell pass through
         * stripPhoneNumber; fax is stored as received. The arguments are positional and must
         * follow the constructor's field order.
         */
        fun fromJson(json: FuelJson): List<ContactPersonEntry> {
            return json.toArrayWithJsonObjects().map {
                ContactPersonEntry(
                    "${it.getLong("customerNo")}-${it.getLong("partnerNo")}",
                    it.getStringOrEmpty("personalTitle"),
                    it.getStringOrEmpty("firstName"),
                    it.getStringOrEmpty("lastName"),
                    it.getStringOrEmpty("jobTitle"),
                    it.getStringOrEmpty("phone").stripPhoneNumber(),
                    it.getStringOrEmpty("cell").stripPhoneNumber(),
                    it.getStringOrEmpty("fax"),
                    it.getStringOrEmpty("email"),
                    it.getStringOrEmpty("notes"),
                    it.getStringOrEmpty("postalCode"),
                    it.getStringOrEmpty("city"),
                    it.getStringOrEmpty("street"),
                    it.getStringOrEmpty("organization")
                )
            }
        }

        suspend fun fetchAll(): List<ContactPersonEntry> {
            // A Realm instance is bound to the thread that opened it, so it is opened, queried and
            // closed inside this one Main-context block; use closes it even if awaitAll throws.
            return withContext(Dispatchers.Main) {
                Realm.getDefaultInstance().use { realm ->
                    realm
                        .where(ContactPersonEntry::class.java)
                        .awaitAll()
                }
            }
        }
    }

    /**
     * Equality and hashCode both use only id, so two entries with the same id but different other
     * fields count as equal, for example in sets or when deduplicating.
     */
    override fun equals(other: Any?): Boolean {
        return (other as? ContactPersonEntry)?.id == id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    val combinedAddress: String
        get() = joinStringParts(
            listOf(street, postalCode, city),
            listOf(", ", " ")
        )

    val combinedName: String
        get() = joinStringParts(
            listOf(personalTitle, firstName, lastName),
            " "
        )

    /**
     * Fax is not counted, and values made only of whitespace count as missing.
     */
    fun hasInteractiveContactData(): Boolean {
        return phone.isNotBlank() || cell.isNotBlank() || email.isNotBlank()
    }

    /**
     * Covers every field except id, so searching never matches on the customer or partner number.
     */
    fun searchRepr(): StringBuilder {
        return buildSearchString(
            personalTitle,
            firstName,
            lastName,
            jobTitle,
            phone,
            cell,
            fax,
            email,
            notes,
            postalCode,
            city,
            street,
            organization
        )
    }
}
