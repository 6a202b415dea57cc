package de.velnenia.scaffolding.app.database

/**
 * API state constants of a working order entry.
 */
enum class WorkingOrderEntryApiState(val constant: Int) {
    /**
     * Constants start at 1, so each is its ordinal plus one.
     */
    recorded(0x01),
    preplanned(0x02),
    planned(0x03),
    finished(0x04),
    deleted(0x05)
}
