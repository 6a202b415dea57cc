package de.velnenia.scaffolding.app.features.oversizes.ui

/**
 * Grouping of the performance record list: by project then state, or by state then project.
 */
enum class PerformanceListViewType {
    ProjectState,
    StateProject
}
