package de.velnenia.scaffolding.app.ui.fullscreendialogs

import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.prefs.Prefs
import org.joda.time.DateTime

/**
 * Wrapper class for various values to filter projects by.
 */
data class ProjectFilterData(val date: DateTime?, val type: ProjectType, val state: ProjectEntry.State?,
                             val onlyWithActiveStaff:  Boolean, val labels: List<Long>) : FullscreenDialogData {

    /**
     * Returns if the data holder is filled with default values or if at least one filter property
     * is used.
     */
    fun hasDefaultValues() =
            date == null && type == ProjectType.All && !onlyWithActiveStaff && state == null && labels.isEmpty()

    companion object {

        // Builds the filter from the values last stored in Prefs, so each field mirrors one stored
        // setting; hasDefaultValues then tells whether any of them narrows the project list.
        fun fromPrefs() = ProjectFilterData(Prefs.lastProjectStartDate,
                Prefs.lastProjectType, Prefs.lastProjectState, Prefs.onlyShowActiveProjects,
                Prefs.projectsLabelIdsFilter)
    }
}
