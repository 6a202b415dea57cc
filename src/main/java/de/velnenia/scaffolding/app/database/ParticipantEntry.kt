/*
 * Holds one participant as a Realm object, read from JSON by fromJson.
 */
package de.velnenia.scaffolding.app.database

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

import java.util.UUID

import org.json.JSONObject

/**
The [ParticipantEntry] is a class to store a participant.
 */

open class ParticipantEntry : RealmObject() {
    /**
     * The random UUID is only a default; fromJson replaces it with the required uid, so entries
     * parsed with the same uid share one primary key.
     */
    @PrimaryKey
    var compoundKey: String = UUID.randomUUID().toString()
    var employeeNo: Long = 0L
    var role: String = ""

    companion object {

        fun fromJson(json: JSONObject): ParticipantEntry {
            val participantEntry = ParticipantEntry()
            participantEntry.employeeNo = json.getLong("employeeNo")
            // A missing role becomes an empty string, while a missing employeeNo or uid makes
            // getLong or getString throw a JSONException.
            participantEntry.role = json.optString("role")
            participantEntry.compoundKey = json.getString("uid")
            return participantEntry
        }
    }
}
