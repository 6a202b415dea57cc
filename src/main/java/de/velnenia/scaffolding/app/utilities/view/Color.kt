package de.velnenia.scaffolding.app.utilities.view

/**
 * Text colours of the view DSL; [applyColor] maps them to the app's colour resources.
 */
enum class Color {
    Primary,
    Secondary,
    Accent,
    White,
    PrimaryApp
}
