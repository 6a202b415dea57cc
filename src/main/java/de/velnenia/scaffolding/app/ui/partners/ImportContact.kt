/*
 * Holds one device contact as nine strings: the name parts, the first phone number, the first
 * email, the first address's fields and the display name. This lets it travel inside a Parcel. The
 * secondary constructor builds it from a contacts-library Contact and turns missing values into
 * empty strings. writeToParcel and CREATOR must handle the nine fields in the same order.
 */
package de.velnenia.scaffolding.app.ui.partners

import android.os.Parcel
import android.os.Parcelable
import com.github.tamir7.contacts.Contact

data class ImportContact(
        val givenName: String,
        val familyName: String,
        val phoneNumber: String,
        val email: String,
        val postalCode: String,
        val country: String,
        val city: String,
        val street: String,
        val displayName: String
) : Parcelable {
    /**
     * The contact must have at least one phone number, because first() throws
     * NoSuchElementException on an empty list. Email and address values fall back to empty strings
     * instead.
     */
    constructor(contact: Contact) : this(contact.givenName ?: "",
            contact.familyName ?: "",
            contact.phoneNumbers.first().number,
            contact.emails.firstOrNull()?.address ?: "",
            contact.addresses.firstOrNull()?.postcode ?: "",
            contact.addresses.firstOrNull()?.country ?: "",
            contact.addresses.firstOrNull()?.city ?: "",
            contact.addresses.firstOrNull()?.street ?: "",
            contact.displayName ?: "")

    override fun describeContents() = 0

    /**
     * The write order here sets the read order in createFromParcel, so adding or moving a field
     * means changing both places.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with (parcel) {
            writeString(givenName)
            writeString(familyName)
            writeString(phoneNumber)
            writeString(email)
            writeString(postalCode)
            writeString(country)
            writeString(city)
            writeString(street)
            writeString(displayName)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ImportContact> {
            // Nine reads run in constructor-parameter order, matching the nine writes in
            // writeToParcel.
            override fun createFromParcel(parcel: Parcel) = ImportContact(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
            )
            override fun newArray(size: Int): Array<ImportContact?> = arrayOfNulls(size)
        }
    }
}
