package de.velnenia.scaffolding.app.utilities

/** How long a snackbar stays on screen. */
enum class Duration {
    Short,
    Long,
    Indefinite
}
