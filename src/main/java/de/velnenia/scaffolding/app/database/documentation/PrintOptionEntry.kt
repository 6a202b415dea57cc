/*
 * A print option (id, display name, URL) that is stored in Realm and is also Parcelable for
 * passing between Android components. writeToParcel and Creator.createFromParcel must keep the
 * same field order, id then printName then printUrl, or the fields are read back swapped. fromJson
 * builds an entry from one JSON object.
 */
package de.velnenia.scaffolding.app.database.documentation

import org.json.JSONObject
import android.os.Parcel
import android.os.Parcelable
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class PrintOptionEntry() : RealmObject(), Parcelable {

    @PrimaryKey
    var id: String = ""
    var printName: String = ""
    var printUrl: String = ""

    /**
     * Used by Creator; the no-argument primary constructor is the one Realm needs.
     */
    constructor(id: String, printName: String, printUrl: String) : this() {
        this.id = id
        this.printName = printName
        this.printUrl = printUrl
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(printName)
        out.writeString(printUrl)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PrintOptionEntry> = Creator()

        fun fromJson(j: JSONObject) = PrintOptionEntry().apply {
            // getString throws JSONException when "id" is absent, unlike the optString fallbacks
            // below.
            id = j.getString("id")
            printName = j.optString("printName")
            printUrl = j.optString("printUrl")
        }
    }

    class Creator : Parcelable.Creator<PrintOptionEntry> {

        override fun createFromParcel(parcel: Parcel) =
            PrintOptionEntry(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )

        override fun newArray(size: Int) = arrayOfNulls<PrintOptionEntry?>(size)
    }
}
