package de.velnenia.scaffolding.app.database

/**
 * Kinds of performance indicators on the scoreboard, stored by [name].
 */
enum class IndicatorType {
    TTEWork,
    TTEPause,
    TTETravel,
    Media,
    IncomingInvoices,
    Documentation
}
