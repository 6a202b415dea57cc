package de.velnenia.scaffolding.app.database

/**
 * The team a detail view shows: the one booked in now or the one planned ahead.
 */
enum class TeamType {
    Active,
    Preplanned
}
