package de.velnenia.scaffolding.app.ui.dialogs

/** What a single-choice dialog ends with; [selection] is null when nothing was chosen. */
data class SelectionResult<T>(val selection: T?)
