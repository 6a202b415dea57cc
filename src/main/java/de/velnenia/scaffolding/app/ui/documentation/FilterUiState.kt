package de.velnenia.scaffolding.app.ui.documentation

import de.velnenia.scaffolding.app.ui.dialogs.SearchableItem
import de.velnenia.scaffolding.app.utilities.DateTimeRange

/**
 * What one section of the document list filter shows: the chosen date range, authors, schemas,
 * sub-projects or labels, as display texts.
 */
sealed class FilterUiState {

    data class DateFilter(
        val formattedStart: String,
        val formattedEnd: String,
        val dateTimeRange: DateTimeRange?
    ) : FilterUiState() {
        val from: String get() = formattedStart
        val to: String get() = formattedEnd
    }

    data class AuthorsFilter(val authorNames: List<String>) : FilterUiState()

    data class SchemaFilter(val schemaNames: List<String>) : FilterUiState()

    data class SubProjectsFilter(val subprojectNames: List<String>, val hasSubProjects: Boolean) : FilterUiState()

    data class LabelFilter(val labelNames: List<String>) : FilterUiState()
}

/** The display texts of the items, in their order. */
val <T> List<SearchableItem<T>>.extractText: List<String>
    get() = map { it.displayString }
