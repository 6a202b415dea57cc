package de.velnenia.scaffolding.app.utilities

/** The date and time formats convert() writes and toDate() reads. */
enum class DisplayOption {
    ServerDay,
    ServerDayAlt,
    ServerTime,
    ServerDayTime,
    ReportDay
}
