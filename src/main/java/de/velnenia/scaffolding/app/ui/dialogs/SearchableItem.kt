package de.velnenia.scaffolding.app.ui.dialogs

/** An entry of the searchable dialogs: the item and the text it is shown and found by. */
data class SearchableItem<T>(val item: T, val displayString: String)
