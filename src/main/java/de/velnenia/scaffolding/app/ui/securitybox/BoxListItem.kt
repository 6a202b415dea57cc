/*
 * Wraps one security box together with the data BoxControl looked up for it (creator name, matched
 * entity, and the employees behind its states) and builds the texts a list row shows. boxColor is
 * computed once at construction, while the last-changed text, the entity name and the search
 * string are rebuilt on each call. getLastChangedText shows the latest state's time, both
 * device-local and in server time, together with the person who made the change.
 */
package de.velnenia.scaffolding.app.ui.securitybox

import android.content.Context

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.database.SecurityBoxEntry
import de.velnenia.scaffolding.app.database.SecurityBoxStateEntry
import de.velnenia.scaffolding.app.utilities.DisplayOption
import de.velnenia.scaffolding.app.utilities.buildSearchString
import de.velnenia.scaffolding.app.utilities.convert
import de.velnenia.scaffolding.app.utilities.getLatestState
import de.velnenia.scaffolding.app.utilities.getTrafficLightColor
import de.velnenia.scaffolding.app.utilities.toShortForm
import de.velnenia.scaffolding.app.utilities.extensions.s

import org.joda.time.DateTime
import org.joda.time.DateTimeZone

class BoxListItem(
    val box: SecurityBoxEntry,
    val creator: String,
    val entity: BoxMatch?,
    val stateToHuman: Map<SecurityBoxStateEntry, EmployeeEntry?>
) {

    val identifier: Long
        get() = box.id.toLong()

    val boxColor = box.getTrafficLightColor()

    fun getLastChangedText(ctx: Context): String {
        val latest = box.getLatestState()

        if (latest == null) {
            return R.string.noActionPerformed.s(ctx)
        } else {
            // The timestamp is parsed as ISO text and moved to the device's default zone before
            // formatting.
            val time = DateTime.parse(latest.timestamp)

            val localTime = time.withZone(DateTimeZone.getDefault())
            val localString = localTime.toShortForm(ctx, false)

            val serverTime = localTime.convert(DisplayOption.ServerTime)
            // The last name comes from stateToHuman; if the latest state is not a key there, or
            // maps to null, the raw employee pnr is shown instead.
            val pnr = findEmployee(this@BoxListItem, latest)?.lastName ?: latest.employeePnr

            return R.string.lastChangedBy.s(ctx, localString, serverTime, pnr)
        }
    }

    private fun findEmployee(boxListItem: BoxListItem, latest: SecurityBoxStateEntry): EmployeeEntry? {
        return boxListItem.stateToHuman[latest]
    }

    fun getEntityName(): String {
        // Uses the no-match string when no entity was resolved.
        return entity?.getName() ?: R.string.boxNoMatch.s()
    }

    fun searchString(): StringBuilder {
        // Without a match the entity part is an empty string, so unmatched boxes can be found only
        // by name or QR codes.
        return buildSearchString(
            box.name,
            box.qrCodes,
            entity?.getName() ?: "")
    }
}
