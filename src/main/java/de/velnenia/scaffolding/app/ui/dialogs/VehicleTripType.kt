/*
 * Lists the two trip kinds, each with an uppercase code in tripType and a localized label returned
 * by asString.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.extensions.s

enum class VehicleTripType(val tripType: String) {
    Business("BUSINESS"),
    Private("PRIVATE");

    fun asString(): String = when (this) {
        Private -> R.string.privateTrip.s()
        Business -> R.string.businessTrip.s()
    }
}
