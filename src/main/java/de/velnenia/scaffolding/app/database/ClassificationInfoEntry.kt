/*
 * Maps the "cdb_classification_info" object of a JSON record into a Realm-persisted entry whose
 * eight optional string fields hold the values under its "Zugabnahme_" keys. fromJson returns null
 * when that nested object is absent. Otherwise it fills every field and then derives the primary
 * key from them, so the key must be set last.
 */
package de.velnenia.scaffolding.app.database

import org.json.JSONObject

import de.velnenia.scaffolding.app.utilities.extensions.getStringOrNull

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class ClassificationInfoEntry : RealmObject() {

    /**
     * Holds a String.hashCode of the joined fields. Entries with identical values share one key,
     * and different values may still collide. A null field joins as the text "null".
     */
    @PrimaryKey
    var id: Int = 0
    var errorCode: String? = null
    var errorClass: String? = null
    var carriage: String? = null
    var testTimestamp: String? = null
    var craft: String? = null
    var qmf3: String? = null
    var installationLocation: String? = null
    var assignment: String? = null

    companion object {

        fun fromJson(json: JSONObject) =
            json.optJSONObject("cdb_classification_info")?.let { classificationInfo ->
                ClassificationInfoEntry().apply {
                    errorCode = classificationInfo.getStringOrNull("Zugabnahme_Fehlercode")
                    errorClass = classificationInfo.getStringOrNull("Zugabnahme_Fehlerklasse")
                    carriage = classificationInfo.getStringOrNull("Zugabnahme_Wagen")
                    testTimestamp = classificationInfo.getStringOrNull("Zugabnahme_Pruefzeitpunkt")
                    craft = classificationInfo.getStringOrNull("Zugabnahme_Gewerk")
                    qmf3 = classificationInfo.getStringOrNull("Zugabnahme_QMF3")
                    installationLocation = classificationInfo.getStringOrNull("Zugabnahme_Einbauort")
                    assignment = classificationInfo.getStringOrNull("Zugabnahme_Zuordnung")
                    // The primary key is derived from all field values joined together
                    id = "$errorCode-$errorClass-$carriage-$testTimestamp-$craft-$qmf3-$installationLocation-$assignment".hashCode()
                }
            }
    }
}
