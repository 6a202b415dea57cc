/*
 * Stores a project's scannable code in Realm, with id as the primary key. The type is kept as a
 * raw string, and codeType maps it back to the enum when read. fromJson fills every field from the
 * server keys.
 */
package de.velnenia.scaffolding.app.database

import org.json.JSONObject
import de.velnenia.scaffolding.app.utilities.getCurrentYear
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class ProjectQrCodeEntry(
        @PrimaryKey
        var id: String = "",
        var projectNo: String = "",
        var codeTypeRaw: String = Type.QR.value,
        var codeValue: String = "",
        var projectYear: Int = getCurrentYear()
) : RealmObject() {

    /**
     * Returns the enum whose value equals the raw string exactly, so "QR" gives QR and any other
     * text gives null.
     */
    val codeType: Type?
        get() {
            Type.values().forEach { type ->
                if (type.value == codeTypeRaw) return type
            }
            return null
        }

    enum class Type(val value: String) {
        QR("QR")
    }

    companion object {
        /**
         * Every key is read with getString or getInt, so a missing key throws a JSONException. The
         * codeType text is stored without checking, so an unknown type later reads as a null
         * codeType.
         */
        fun fromJson(jsonObject: JSONObject): ProjectQrCodeEntry =
                ProjectQrCodeEntry().apply {
                    projectNo = jsonObject.getString("projectNo")
                    id = jsonObject.getString("id")
                    codeTypeRaw = jsonObject.getString("codeType")
                    codeValue = jsonObject.getString("codeValue")
                    projectYear = jsonObject.getInt("projectFiscalYear")
                }
    }
}
