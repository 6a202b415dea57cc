package de.velnenia.scaffolding.app.ui.workingorderlist.viewmodel

import de.velnenia.scaffolding.app.database.ProjectEntry
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector für die Transformationskette.
 */
internal class EntityListViewModelBreadcrumbCollector(private val model: EntityListViewModel) :
    FlowCollector<List<ProjectEntry>> {

    /**
     * Each emitted list is merged into scaffoldNos with putAll, so entries from earlier lists stay
     * and a repeated ktr is overwritten.
     */
    override suspend fun emit(value: List<ProjectEntry>) {
        updateBreadcrumbs(value)
    }

    // Stores the breadcrumbs of the given projects keyed by their ktr.
    private suspend fun updateBreadcrumbs(list: List<ProjectEntry>) =
        model.scaffoldNos.putAll(model.projectRepo.breadcrumbsFor(list, "»")
            .mapKeys { it.key.ktr })
}
