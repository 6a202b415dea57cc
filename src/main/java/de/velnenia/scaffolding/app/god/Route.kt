package de.velnenia.scaffolding.app.god

/** The first screen of [ActivityState.ActivityMainState]. */
enum class Route {
    Customers,
    Logistics,
    Scaffolds
}
