/*
 * Derives what the UI shows for a security box from its active states: display text, traffic-light
 * color and its drawable, the creator's name and a readable creation date. An emergency state
 * found first outranks text and light, giving the word EMERGENCY and a red light.
 */
package de.velnenia.scaffolding.app.utilities

import android.content.Context
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.database.SecurityBoxEntry
import de.velnenia.scaffolding.app.database.SecurityBoxStateEntry
import de.velnenia.scaffolding.app.database.StateType
import de.velnenia.scaffolding.app.database.TrafficLightColor
import de.velnenia.scaffolding.app.utilities.extensions.getStringWithContext
import io.realm.Realm

/**
 * Opens the default Realm only for this lookup; use closes it afterwards, even if the lookup
 * throws.
 */
fun SecurityBoxEntry.getCreatorName() = Realm.getDefaultInstance().use { EmployeeEntry.fetchNameSafe(creatorPnr, it) }

fun SecurityBoxEntry.getDisplayText(): String {
    // Takes whichever TEXT or EMERGENCY state comes first in activeStates, so their order decides
    // which wins when both exist.
    val justTextState = activeStates.firstOrNull { it.type == StateType.TEXT.ordinal || it.type == StateType.EMERGENCY.ordinal }
    val type = justTextState?.type
    return when {
        justTextState != null && type == StateType.TEXT.ordinal -> justTextState.value
        type == StateType.EMERGENCY.ordinal -> StateType.EMERGENCY.name
        else -> getStringWithContext(R.string.boxNoText, VeroApp.context)
    }
}

fun SecurityBoxEntry.humanReadableDate(ctx: Context) = creationDate.fromUtcToLocal().toHumanReadable()

/**
 * Maps the stored light code to a color, e.g. "4" gives RED; any unknown code, such as "3", gives
 * NONE.
 */
fun toTrafficLightColor(value: String) = when (value) {
    "1" -> TrafficLightColor.GREEN
    "2" -> TrafficLightColor.YELLOW
    "4" -> TrafficLightColor.RED
    else -> TrafficLightColor.NONE
}

fun TrafficLightColor.getLightResource() = when (this) {
    TrafficLightColor.RED -> R.drawable.traffic_red
    TrafficLightColor.YELLOW -> R.drawable.traffic_yellow
    TrafficLightColor.GREEN -> R.drawable.traffic_green
    TrafficLightColor.NONE -> R.drawable.traffic_none
}

fun SecurityBoxEntry.getTrafficLightColor(): TrafficLightColor {
    val lightState = this.activeStates.firstOrNull { it.type == StateType.LIGHT.ordinal || it.type == StateType.EMERGENCY.ordinal }
    val type = lightState?.type
    val value = when {
        lightState != null && type == StateType.LIGHT.ordinal -> lightState.value
        // An emergency state found first forces red; the color goes through its value string and
        // back through toTrafficLightColor.
        type == StateType.EMERGENCY.ordinal -> TrafficLightColor.RED.toValue()
        else -> TrafficLightColor.NONE.toValue()
    }
    return toTrafficLightColor(value)
}

fun SecurityBoxEntry.getLastMatchingState(): SecurityBoxStateEntry? {
    return this.activeStates
            .filter { it.type == StateType.MATCH.ordinal }
            .maxByOrNull { it.id }
}

fun SecurityBoxEntry.getLatestState(): SecurityBoxStateEntry? {
    // Sorts all states by id, highest first, and takes the first, so an empty list gives null.
    return this.activeStates.sortedByDescending { it.id }.firstOrNull()
}
