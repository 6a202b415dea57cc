/*
 * Immutable screen state: the project wrappers to show and a loading flag, empty and false by
 * default.
 */
package de.velnenia.scaffolding.app.ui.projectlist

import de.velnenia.scaffolding.app.ui.workingorderlist.project.ProjectEntryWrapper

data class ProjectListViewState(
    val projects: List<ProjectEntryWrapper> = emptyList(),
    val isLoading: Boolean = false
)
