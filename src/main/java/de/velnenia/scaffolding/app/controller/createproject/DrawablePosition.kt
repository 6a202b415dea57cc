package de.velnenia.scaffolding.app.controller.createproject

/**
 * The side of a text view a colour dot is drawn on.
 */
enum class DrawablePosition {
    Left,
    Right
}
