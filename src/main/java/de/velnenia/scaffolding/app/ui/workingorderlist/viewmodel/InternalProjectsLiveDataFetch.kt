package de.velnenia.scaffolding.app.ui.workingorderlist.viewmodel

import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.ui.workingorderlist.project.ProjectEntryWrapper

/**
 * This class provides an instanceOf [InternalProjectsLiveDataFetch.invoke] to execute
 * [EntityListViewModel.applyProjectTransformations] on a List of [ProjectEntry]'s.
 *
 * @see EntityListViewModel.applyProjectTransformations
 */
internal class InternalProjectsLiveDataFetch(
    private val model: EntityListViewModel, private val projects: List<ProjectEntry>
) {

    /**
     * Forwards the Request to
     * [EntityListViewModel.applyProjectTransformations] which will then take care of
     * applying multiple transformations to the [projects] above and return the
     * transformed [List] of [ProjectEntryWrapper] wrapped in a LiveData object.
     */
    suspend operator fun invoke(trigger: RefreshTrigger) =
        model.applyProjectTransformations(projects, trigger)
}
