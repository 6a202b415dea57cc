package de.velnenia.scaffolding.app.database

/**
 * Team sizes of a working order or project: the members booked in now and the preplanned ones.
 */
data class TeamCount(val active: Int, val preplanned: Int)
