/*
 * Pairs a team type with member ids and optional driver ids, and builds a localized label.
 */
package de.velnenia.scaffolding.app.database

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.extensions.getAppString

data class DetailViewTeam(
        val type: TeamType,
        val team: List<Long>,
        val driverIds: List<Long> = emptyList()
) {

    val prettyTypeString: String
        get() {

            // Covers every TeamType case without an else; for Active the label becomes the team
            // string, a space, then the active-team string in parentheses.
            val preTeam = when (type) {
                TeamType.Active -> getAppString(R.string.activeTeam)
                TeamType.Preplanned -> getAppString(R.string.preplannedTeam)
            }

            return getAppString(R.string.team).plus(" ($preTeam)")
        }

}
