package de.velnenia.scaffolding.app.god

/**
 * Options for general and custom menu in top-bar.
 */
abstract class ToolbarItem(val flag: ToolbarFlag = ToolbarFlag.ShowAsActionIfRoom)
