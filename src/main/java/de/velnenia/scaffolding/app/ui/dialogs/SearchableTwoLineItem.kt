package de.velnenia.scaffolding.app.ui.dialogs

import de.velnenia.scaffolding.app.database.labels.ColorLogic

/** An entry of the two-line searchable dialogs. */
data class SearchableTwoLineItem<T>(
    val item: T,
    val firstLine: String,
    val secondLine: String = "",
    val colorLogic: ColorLogic = ColorLogic.None
)
