package de.velnenia.scaffolding.app.database

import android.os.Parcel
import android.os.Parcelable

import com.github.salomonbrys.kotson.jsonArray
import com.github.salomonbrys.kotson.jsonObject
import com.google.gson.JsonArray

import de.velnenia.scaffolding.app.utilities.extensions.firstOrNull
import de.velnenia.scaffolding.app.utilities.extensions.toArrayWithJsonObjects

import io.realm.Realm
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

import org.json.JSONArray
import org.json.JSONObject

/**
 * Relation entry to store the information to a partner.
 *
 * @property partnerId Uid of the entry.
 * @property role Role of the partner.
 * @property displayName Name of the partner.
 */
open class PartnerRelationEntry(
    @PrimaryKey open var partnerId: String = "",
    open var role: String = "",
    open var displayName: String = "") : RealmObject(), Parcelable {

    companion object {

        /** Parcel creator for the relation. */
        @JvmField
        val CREATOR: Parcelable.Creator<PartnerRelationEntry> = Creator()

        /**
         * Fetch a [PartnerRelationEntry] from the database based on the partner ID.
         *
         * @param id Partner ID of the relation that should be loaded from the Realm database.
         * @param realm Realm instance from which the relation should be loaded.
         *
         * @return Partner relation from the database if one with this ID could be found.
         * Or `null` if no relation was found.
         */
        fun fetchById(id: String, realm: Realm): PartnerRelationEntry? {
            return realm.where(PartnerRelationEntry::class.java)
                .equalTo("partnerId", id)
                .firstOrNull(realm)
        }

        /**
         * Create a new [PartnerRelationEntry] from a JSON object.
         *
         * @param j JSON object containing the necessary values.
         *
         * @return Partner relation entry based on the provided JSON object.
         */
        fun fromJson(j: JSONObject): PartnerRelationEntry {
            return PartnerRelationEntry().apply {
                // The key joins both numbers with a dash, e.g. customerNo 12 and partnerNo 3 give
                // "12-3"; toJsonArray splits it back. A missing or non-integer number throws
                // JSONException, while role and displayName fall back to "".
                partnerId = "${j.getInt("customerNo")}-${j.getInt("partnerNo")}"
                role = j.optString("role")
                displayName = j.optString("displayName")
            }
        }

        fun fromJsonArray(j: JSONArray): List<PartnerRelationEntry> =
            j.toArrayWithJsonObjects().map { PartnerRelationEntry.fromJson(it) }

        fun toJsonArray(list: List<PartnerRelationEntry>?): JsonArray? {
            // A null list gives null rather than an empty array; an empty list gives an empty
            // array.
            if (list == null) return null

            // Entries whose key has no dash cannot be split into two numbers, so they are left out
            // instead of failing the whole array.
            val jsonArray = list.mapNotNull { entry ->
                if (!entry.partnerId.contains("-")) { return@mapNotNull null }

                val ids = entry.partnerId.split('-')
                // Each part must parse as a number, or toLong throws NumberFormatException.
                val customerNo = ids[0].toLong()
                val partnerNo = ids[1].toLong()

                jsonObject(
                    "customerNo" to customerNo,
                    "partnerNo" to partnerNo,
                    "role" to entry.role,
                    "displayName" to entry.displayName)
            }

            return jsonArray(jsonArray)
        }
    }

    /** Parcel creator for the relation. */
    class Creator : Parcelable.Creator<PartnerRelationEntry> {
        /**
         * Fields are read in the order writeToParcel writes them. The !! throws if any of them
         * came back null.
         */
        override fun createFromParcel(parcel: Parcel): PartnerRelationEntry =
            PartnerRelationEntry(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!)

        override fun newArray(size: Int): Array<PartnerRelationEntry?> =
            arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    /**
     * Equality depends only on partnerId, matching the primary key, so two entries with different
     * role or name still count as equal.
     */
    override fun equals(other: Any?): Boolean {
        return (other as? PartnerRelationEntry)?.partnerId == partnerId
    }

    /**
     * Uses the same field as equals, so hash-based sets and maps agree with it.
     */
    override fun hashCode(): Int = partnerId.hashCode()

    /**
     * Parcel writer for the relation.
     *
     * @param out Parcel to write into.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(partnerId)
        out.writeString(role)
        out.writeString(displayName)
    }
}
