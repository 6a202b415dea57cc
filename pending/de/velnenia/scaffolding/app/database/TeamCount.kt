package de.velnenia.scaffolding.app.database

/**
 * Sizes of the active and the preplanned team.
 */
data class TeamCount(val active: Int, val preplanned: Int)
