package de.velnenia.scaffolding.app.ui.workingorderlist.viewmodel

import androidx.lifecycle.LiveData
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.ui.workingorderlist.project.ProjectEntryWrapper

/**
 * This class provides an instanceOf [ExternalProjectsLiveDataFetch.invoke] to execute
 * [EntityListViewModel.applyProjectTransformations] on a List of [ProjectEntry]'s.
 *
 * @see EntityListViewModel.applyProjectTransformations
 */
internal class ExternalProjectsLiveDataFetch(
    private val model: EntityListViewModel, private val projects: List<ProjectEntry>
) {

    /**
     * Forwards the Request to
     * [EntityListViewModel.applyProjectTransformations] which will then take care of
     * applying multiple transformations to the [projects] above and return the
     * transformed [List] of [ProjectEntryWrapper] wrapped in a LiveData object.
     */
    suspend operator fun invoke(trigger: RefreshTrigger) : LiveData<List<ProjectEntryWrapper>> =
        model.applyProjectTransformations(projects, trigger)
}
