package de.velnenia.scaffolding.app.god

/**
 * Where a toolbar item is shown: always in the bar, or only if there is room.
 */
enum class ToolbarFlag {
    ShowAsActionAlways,
    ShowAsActionIfRoom
}
