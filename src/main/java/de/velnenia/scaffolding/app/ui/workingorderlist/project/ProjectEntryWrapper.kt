/*
 * Holds one project row together with the data shown beside it: leader, labels, booking info,
 * oversize heads, a breadcrumb prefix, and flags for the state icon and for loading. All fields
 * are vals, so a changed row must be built as a copy.
 */
package de.velnenia.scaffolding.app.ui.workingorderlist.project

import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.database.labels.LabelEntry
import de.velnenia.scaffolding.app.ui.measurements.OversizesHeadEntry
import de.velnenia.scaffolding.app.ui.workingorderlist.viewmodel.BookedWrapper
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableEntity
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.ProjectBookable

/**
 * Every field except project has a default, so a row can be built from a project alone. The
 * adapter uses isLoading to swap the expand arrow for a progress bar.
 */
data class ProjectEntryWrapper(
        val project: ProjectEntry,
        val stateIcon: Boolean = false,
        val isLoading: Boolean = false,
        val leader: EmployeeEntry? = null,
        val labels: List<LabelEntry> = emptyList(),
        val bookedWrapper: BookedWrapper? = null,
        val oversizeHeads: List<OversizesHeadEntry>? = null,
        val breadcrumbs: String? = null
) {

    /**
     * Creates a [BookableEntity] based on the given [project].
     * @return Returns the entity.
     */
    val entity: BookableEntity
        get() = ProjectBookable(project)
}
