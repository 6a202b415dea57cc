package de.velnenia.scaffolding.app.ui.preplannigboard

/** How many days the preplanning board shows at once. */
enum class ViewMode {
    Month,
    Week
}
