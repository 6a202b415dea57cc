/*
 * Holds one invoice as a Realm object that can also travel between Android components as a
 * Parcelable. fromJson builds an entry from a server object and the month its list was fetched
 * for, createOrUpdate stores it, and fetchById finds it again by the composite idYear key. toJson
 * turns the head back into a request body. writeToParcel and Creator must list the fields in the
 * same order and with the same types, because the parcel carries no field names.
 */
package de.velnenia.scaffolding.app.database.invoices

import android.app.Activity
import android.os.Parcel
import android.os.Parcelable
import com.github.salomonbrys.kotson.jsonObject
import de.velnenia.scaffolding.app.database.CustomerEntry
import de.velnenia.scaffolding.app.database.CustomerType
import de.velnenia.scaffolding.app.ui.gallery.FilterableGalleryItem
import de.velnenia.scaffolding.app.utilities.buildSearchString
import de.velnenia.scaffolding.app.utilities.extensions.injectHeaders
import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.kotlin.where
import org.json.JSONObject

/**
 * An incoming invoice of a principal, with its positions and attached files. [idYear] ("id/year")
 * is the key, because invoice numbers start again each year.
 */
open class InvoiceEntry : RealmObject(), Parcelable {

    /**
     * Only fromJson builds this from id and year; code that changes id or year elsewhere has to
     * rebuild it, or the key no longer matches them.
     */
    @PrimaryKey
    var idYear: String = ""

    /**
     * fromJson fills this from belegnr; the default -1 is the value toJson checks to leave belegnr
     * out of the body.
     */
    var id: Int = -1

    var year: Int = 0

    /** The month of the list the invoice was fetched for. */
    var month: Int = 0

    var invoiceNo: String = ""

    var invoiceDate: String = ""

    /** The server day the invoice was entered. */
    var creationDate: String = ""

    var description: String = ""

    var customer: CustomerEntry? = null

    /** The project (ktr) the invoice is booked on. */
    var project: Int = 0

    var grossAmount: Double = 0.0

    var vatPercent: Double = 0.0

    var currency: String = ""

    var currencySymbol: String = ""

    var paid: Boolean = false

    var booked: Boolean = false

    /**
     * Kept as the raw server string, so a type this app does not know survives storage and
     * parcelling; invoiceType gives null for it.
     */
    var type: String = InvoiceType.IncomingInvoice.apiString

    var positions: RealmList<PositionEntry> = RealmList()

    var media: RealmList<InvoiceMediaEntry> = RealmList()

    /** The [type] as [InvoiceType], null for a type this app does not know. */
    val invoiceType: InvoiceType?
        get() = InvoiceType.values().firstOrNull { it.apiString == type }

    fun hasMedia() = media.isNotEmpty()

    /**
     * A missing customer passes null for both of the customer's names.
     */
    fun searchRepr() = buildSearchString(idYear, invoiceNo, description, customer?.name, customer?.searchName)

    /**
     * The attached files as gallery items, one header per upload day.
     */
    fun getMediaWithHeaders(act: Activity): List<FilterableGalleryItem> =
        media.map { it.toWorkingOrderFileEntry() }.injectHeaders(act)

    /**
     * Body of the invoice head; a new invoice (id -1) is sent without belegnr.
     */
    fun toJson() = jsonObject(
        "year" to year,
        "ktr" to project,
        "invoiceNo" to invoiceNo,
        "invoiceDate" to invoiceDate,
        "description" to description,
        "grossAmount" to grossAmount,
        "vatPercent" to vatPercent,
        "currency" to currency,
        "currencySymbol" to currencySymbol,
        "type" to type,
        "supplier" to customer?.knr
    ).apply { if (id != -1) addProperty("belegnr", id) }

    override fun describeContents() = 0

    /**
     * Field order must match [Creator.createFromParcel].
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Booleans go as 1 or 0 ints and the customer as a nested Parcelable; createFromParcel
        // reads them back in this exact order.
        parcel.writeString(idYear)
        parcel.writeInt(id)
        parcel.writeInt(year)
        parcel.writeInt(month)
        parcel.writeString(invoiceNo)
        parcel.writeString(invoiceDate)
        parcel.writeString(creationDate)
        parcel.writeString(description)
        parcel.writeParcelable(customer, flags)
        parcel.writeInt(project)
        parcel.writeDouble(grossAmount)
        parcel.writeDouble(vatPercent)
        parcel.writeString(currency)
        parcel.writeString(currencySymbol)
        parcel.writeInt(if (paid) 1 else 0)
        parcel.writeInt(if (booked) 1 else 0)
        parcel.writeString(type)
        // The two lists come last, in the order createFromParcel reads them.
        with(PositionParceler) { positions.write(parcel, flags) }
        with(InvoiceMediaParceler) { media.write(parcel, flags) }
    }

    class Creator : Parcelable.Creator<InvoiceEntry> {
        override fun createFromParcel(parcel: Parcel) = InvoiceEntry().apply {
            // The !! on each string read holds because the string fields are non-null and
            // writeToParcel writes them as they are.
            idYear = parcel.readString()!!
            id = parcel.readInt()
            year = parcel.readInt()
            month = parcel.readInt()
            invoiceNo = parcel.readString()!!
            invoiceDate = parcel.readString()!!
            creationDate = parcel.readString()!!
            description = parcel.readString()!!
            customer = parcel.readParcelable(CustomerEntry::class.java.classLoader)
            project = parcel.readInt()
            grossAmount = parcel.readDouble()
            vatPercent = parcel.readDouble()
            currency = parcel.readString()!!
            currencySymbol = parcel.readString()!!
            paid = parcel.readInt() != 0
            booked = parcel.readInt() != 0
            type = parcel.readString()!!
            // A null list from the parceler becomes an empty RealmList, so the field is never
            // null.
            positions = PositionParceler.create(parcel) ?: RealmList()
            media = InvoiceMediaParceler.create(parcel) ?: RealmList()
        }

        override fun newArray(size: Int): Array<InvoiceEntry?> = arrayOfNulls(size)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<InvoiceEntry> = Creator()

        /**
         * belegnr and year are required: getInt throws JSONException if either is missing. The
         * other fields fall back to an empty string, 0, 0.0, false or the IncomingInvoice type.
         */
        fun fromJson(json: JSONObject, month: Int) = InvoiceEntry().apply {
            id = json.getInt("belegnr")
            year = json.getInt("year")
            // The key is built here, so two invoices with the same belegnr in different years get
            // different keys.
            idYear = "$id/$year"
            this.month = month
            project = json.optInt("ktr")
            invoiceNo = json.optString("invoiceNo")
            invoiceDate = json.optString("invoiceDate")
            creationDate = json.optString("creationDate")
            description = json.optString("description")
            grossAmount = json.optDouble("grossAmount", 0.0)
            vatPercent = json.optDouble("vatPercent", 0.0)
            currency = json.optString("currency")
            currencySymbol = json.optString("currencySymbol")
            paid = json.optBoolean("paid")
            booked = json.optBoolean("booked")
            type = json.optString("type", InvoiceType.IncomingInvoice.apiString)
            // A missing or non-object supplier leaves customer null.
            customer = json.optJSONObject("supplier")?.let { CustomerEntry.fromJson(it, CustomerType.Supplier) }
        }

        /**
         * Writes the invoice with its positions, files and supplier; call inside a transaction.
         */
        fun createOrUpdate(invoice: InvoiceEntry, realm: Realm): InvoiceEntry = realm.copyToRealmOrUpdate(invoice)

        /**
         * The stored invoice with the key [id] ("id/year", see [idYear]), or null.
         */
        fun fetchById(id: String, realm: Realm): InvoiceEntry? =
            realm.where<InvoiceEntry>().equalTo("idYear", id).findFirst()
    }
}
