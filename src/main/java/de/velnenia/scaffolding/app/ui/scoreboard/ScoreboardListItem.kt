package de.velnenia.scaffolding.app.ui.scoreboard

import de.velnenia.scaffolding.app.database.ScoreboardListEntry

/** One employee's row of a scoreboard day: the key figures with the employee's name. */
data class ScoreboardListItem(
    val entry: ScoreboardListEntry,
    val employeeName: String
)
