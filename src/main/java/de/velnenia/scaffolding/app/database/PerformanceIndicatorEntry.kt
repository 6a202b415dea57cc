package de.velnenia.scaffolding.app.database

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.extensions.s

import io.realm.RealmObject

import org.json.JSONObject

/**
 * Entry for a performance indicator.
 */
open class PerformanceIndicatorEntry : RealmObject() {

    /** Percentage for the progress. */
    open var percentage = 0.0

    /** Target goal the tracked value should reach. */
    open var goal = 0

    /** Current tracked value. */
    open var tracked = 0

    /** UIDs for the indicators data kind.
     *
     * Can be e.g. fileIDs or uids depending on the indicator type. */
    open var uids = ""

    /** Type of the indicator source. */
    open var type: String = ""

    /** Helper to create a string for the header.
     *
     * @return String for the indicator header.
     */
    fun toPrettyString(): String {
        // valueOf throws IllegalArgumentException when type does not match a constant name,
        // including the default "". Every constant needs a branch here.
        return when (IndicatorType.valueOf(type)) {
            IndicatorType.TTEWork -> R.string.stateWork.s()
            IndicatorType.TTEPause -> R.string.statePause.s()
            IndicatorType.TTETravel -> R.string.stateTravel.s()
            IndicatorType.Media -> R.string.photos.s()
            IndicatorType.IncomingInvoices -> R.string.invoices.s()
            IndicatorType.Documentation -> R.string.viewDocumentation.s()
        }
    }

    companion object {

        /** Create a new [PerformanceIndicatorEntry] from a JSON object.
         *
         * @param json JSON object containing the necessary values.
         * @param indicatorType Type of the indicator.
         *
         * @return Performance indicator entry based on the provided JSON.
         */
        fun fromJson(json: JSONObject, indicatorType: IndicatorType): PerformanceIndicatorEntry {
            return PerformanceIndicatorEntry().apply {
                // toPrettyString reads this back through valueOf, so it must stay the constant's
                // name.
                this@apply.type = indicatorType.toString()
                this@apply.tracked = json.getInt("tracked")
                this@apply.goal = json.getInt("goal")
                // Stored as a ratio, not a percent: 3 tracked of goal 4 gives 0.75. A goal of 0
                // gives Infinity, or NaN when tracked is also 0.
                this@apply.percentage = ((this@apply.tracked.toDouble()) / (this@apply.goal))
                // org.json's join quotes string items, so ["a","b"] is stored as "a"~"b" with the
                // quotes kept. A missing array throws JSONException.
                this@apply.uids = json.getJSONArray(getArrayName(indicatorType)).join("~")
            }
        }

        /** Get the name of the JSON array from which to receive the type.
         *
         * Will fall back on a default name if the type is not the special case with other names.
         *
         * @param type Indicator type to get the array name for.
         *
         * @return Name of the array for the given type.
         */
        private fun getArrayName(type: IndicatorType): String {
            // Only these three types use their own key; the TTE types read "uids".
            return when (type) {
                IndicatorType.Media -> "fileIDs"
                IndicatorType.IncomingInvoices -> "invoiceIDs"
                IndicatorType.Documentation -> "documentationIDs"
                else -> "uids"
            }
        }
    }
}
