/*
 * Stores one employee's KPI figures for one date in Realm, built from a server JSON object with
 * employeeNo, date and a nested KPIs object. No primary key is declared, so the pnr and date pair
 * is what identifies a row when deleting.
 */
package de.velnenia.scaffolding.app.database

import io.realm.Realm
import io.realm.RealmObject
import org.json.JSONObject

open class ScoreboardListEntry : RealmObject() {

    var pnr: Long = -1
    var date: String = ""
    var timeTrackEvents: Double = 0.0
    var media: Double = 0.0
    var incomingInvoices: Double = 0.0
    var documentation: Double = 0.0

    fun deleteFromRealm(realm: Realm){
        // Every stored row with this pnr and date is removed, duplicates included. Realm only
        // allows this inside a write transaction that the caller must already have opened.
        realm.where(ScoreboardListEntry::class.java).equalTo("pnr", pnr).equalTo("date",date).findAll().deleteAllFromRealm()
    }


    companion object {
        fun fromJson(json: JSONObject): ScoreboardListEntry {
            val scoreboardListEntry = ScoreboardListEntry()
            // getJSONObject, getLong and getDouble throw JSONException if a key is missing.
            val kpis = json.getJSONObject("KPIs")
            with(scoreboardListEntry) {
                pnr = json.getLong("employeeNo")
                date = json.getString("date")
                timeTrackEvents = kpis.getDouble("timeTrackEvents")
                media = kpis.getDouble("media")
                incomingInvoices = kpis.getDouble("incomingInvoices")
                documentation = kpis.getDouble("documentation")

            }

            return scoreboardListEntry
        }
    }

}
