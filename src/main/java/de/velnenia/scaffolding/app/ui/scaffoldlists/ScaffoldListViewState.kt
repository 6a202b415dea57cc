/*
 * Immutable list-screen state; the defaults give an empty, idle list with date headers.
 */
package de.velnenia.scaffolding.app.ui.scaffoldlists

data class ScaffoldListViewState(
    val projectName: String = "",
    val scaffolds: List<ScaffoldWrapper> = listOf(),
    val isLoading: Boolean = false,
    val showDateHeader: Boolean = true
)
