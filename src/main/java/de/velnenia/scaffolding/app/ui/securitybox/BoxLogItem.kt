/*
 * Wraps a stored security-box state entry and an optional employee, and derives the display values
 * for one log row: actor and action text, icons, a two-line timestamp, and whether the row starts
 * expanded.
 */
package de.velnenia.scaffolding.app.ui.securitybox

import android.content.Context

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.database.SecurityBoxStateEntry
import de.velnenia.scaffolding.app.database.StateType
import de.velnenia.scaffolding.app.utilities.DisplayOption
import de.velnenia.scaffolding.app.utilities.convert
import de.velnenia.scaffolding.app.utilities.toShortForm

import org.joda.time.DateTime
import org.joda.time.DateTimeZone

class BoxLogItem(val log: SecurityBoxStateEntry, val human: EmployeeEntry?) {

  val actionAsPrettyString: String
    get() = "${human?.displayName ?: log.employeePnr}\n${StateType.values()[log.type].name}"

  val executedDrawable: Pair<Int, Int>
    get() = if (log.executed) R.color.traffic_green to R.drawable.check else R.color.secondaryText to R.drawable.clock

  fun getTimestamp(ctx: Context): String {
    // The stored timestamp is parsed and moved to the device's default zone; the result is the
    // short local form, then the server-time form on the next line.
    val time = DateTime.parse(log.timestamp).withZone(DateTimeZone.getDefault())
    return time.toShortForm(ctx, true) + ",\n" + time.convert(DisplayOption.ServerTime)
  }

  /**
   * An unknown type gives null from firstOrNull, which is not in the list, so the row starts
   * collapsed.
   */
  fun isAutoExpanding() = StateType.values().firstOrNull { log.type == it.ordinal } in listOf(
    StateType.TEXT,
    StateType.LIGHT,
    StateType.EDIT)

  val originDrawable: Int
    get() = when (log.origin) {
      "App" -> R.drawable.cellphone
      "Portal" -> R.drawable.desktop
      "Box" -> R.drawable.cube
      else -> R.drawable.help
    }
}
