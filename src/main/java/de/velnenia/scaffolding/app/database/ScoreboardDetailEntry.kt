/*
 * Keeps one employee's scoreboard for one date as a Realm object, built from a JSON response whose
 * KPIs object yields six performance indicator entries. fromJson fills the employee number and
 * date and hands each indicator object to PerformanceIndicatorEntry.fromJson. getIndicatorByType
 * finds one indicator by its stored type name. deleteFromRealm removes every stored entry for the
 * same employee and date, together with their indicators.
 */
package de.velnenia.scaffolding.app.database

import org.json.JSONObject
import de.velnenia.scaffolding.app.utilities.extensions.getStringOrEmpty
import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmObject

open class ScoreboardDetailEntry : RealmObject() {
    /**
     * -1 marks an entry whose employee number was never set; fromJson overwrites it.
     */
    var employeeNo: Int = -1
    var date: String = ""
    var performanceIndicators: RealmList<PerformanceIndicatorEntry> = RealmList()

    /**
     * Must run inside a Realm write transaction. Indicators are deleted first because Realm does
     * not cascade deletes, so removing only the entries would leave their indicator objects
     * behind.
     */
    fun deleteFromRealm(realm: Realm) {
        // Matches by employee and date, not by this object's identity, so every duplicate stored
        // for that pair is removed too.
        val subResult = realm.where(ScoreboardDetailEntry::class.java)
            .equalTo("employeeNo", employeeNo)
            .equalTo("date", date)
            .findAll()

        subResult.forEach {
            it.performanceIndicators.deleteAllFromRealm()
        }
        subResult.deleteAllFromRealm()
    }

    /**
     * Get a specific performance indicator from this object
     *
     * @param type IndicatorType
     * @return PerformanceIndicatorEntry
     */
    fun getIndicatorByType(type: IndicatorType): PerformanceIndicatorEntry {
        // Throws NoSuchElementException when no indicator has the type, and
        // IllegalArgumentException from valueOf when a stored type string is not an IndicatorType
        // name.
        return performanceIndicators.first {
            IndicatorType.valueOf(it.type) == type
        }
    }

    companion object {
        fun fromJson(json: JSONObject, employeeNo: Long): ScoreboardDetailEntry {
            val indicators = json.getJSONObject("KPIs")
            val scoreboardDetailEntry = ScoreboardDetailEntry()
            // toInt keeps only the low 32 bits, so an employee number above Int.MAX_VALUE comes
            // out wrapped.
            scoreboardDetailEntry.employeeNo = employeeNo.toInt()
            scoreboardDetailEntry.date = json.getStringOrEmpty("date")
            scoreboardDetailEntry.performanceIndicators.addAll(parseIndicators(indicators))
            return scoreboardDetailEntry
        }

        private fun parseIndicators(json: JSONObject): List<PerformanceIndicatorEntry> =
            // Add all the Performance Indicators
            parseTimeTrackEvents(json) + parseMediaIndicator(json) + parseIncomingInvoicesIndicator(json) + parseDocumentationIndicator(json)

        private fun parseDocumentationIndicator(json: JSONObject): PerformanceIndicatorEntry {
            val jsonDoc = json.getJSONObject("documentation")
            return PerformanceIndicatorEntry.fromJson(jsonDoc, IndicatorType.Documentation)
        }

        private fun parseIncomingInvoicesIndicator(json: JSONObject): PerformanceIndicatorEntry {
            val jsonInvoices = json.getJSONObject("incomingInvoices")
            return PerformanceIndicatorEntry.fromJson(jsonInvoices, IndicatorType.IncomingInvoices)
        }

        private fun parseTimeTrackEvents(json: JSONObject): List<PerformanceIndicatorEntry> {
            val timeTrackKpis = json.getJSONObject("timeTrackEvents")

            val indicatorTypeToKey = mapOf(
                IndicatorType.TTETravel to "TRAVEL",
                IndicatorType.TTEWork to "WORK",
                IndicatorType.TTEPause to "PAUSE"
            )

            // mapOf keeps insertion order, so the three results come out as TRAVEL, WORK, PAUSE;
            // the travel variable holds each of the three keys in turn.
            return indicatorTypeToKey.map { (indicatorType, travel) ->
                val jsonKpi = timeTrackKpis.getJSONObject(travel)
                PerformanceIndicatorEntry.fromJson(jsonKpi, indicatorType)
            }
        }

        private fun parseMediaIndicator(json: JSONObject): PerformanceIndicatorEntry {
            val jsonMedia = json.getJSONObject("media")
            return PerformanceIndicatorEntry.fromJson(jsonMedia, IndicatorType.Media)
        }
    }
}
