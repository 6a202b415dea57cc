package de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder

/**
 * What a click on a project's expand arrow asks for: show or hide its loaded sub-projects, or
 * fetch them first.
 */
sealed class ExpandType {
    data class ExpandCollapse(val expand: Boolean) : ExpandType()
    object FetchOnly : ExpandType()
}
