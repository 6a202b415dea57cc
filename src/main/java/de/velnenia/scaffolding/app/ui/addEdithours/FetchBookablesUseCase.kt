/*
 * Builds the list of things hours can be booked on for the hours form. It asks the working order
 * repository first and the project repository second, wraps each result in its bookable type, and
 * turns every one into a searchable two-line item.
 */
package de.velnenia.scaffolding.app.ui.addEdithours

import de.velnenia.scaffolding.app.features.project.ProjectRepository
import de.velnenia.scaffolding.app.features.workingOrder.WorkingOrderRepository
import de.velnenia.scaffolding.app.ui.dialogs.SearchableTwoLineItem
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableEntity
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.ProjectBookable
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.WoBookable

class FetchBookablesUseCase(
    private val woRepo: WorkingOrderRepository,
    private val projectRepo: ProjectRepository
) {
    /**
     * What hours can be added to: the external working orders not yet finished, then the external
     * projects.
     */
    suspend operator fun invoke(): List<SearchableTwoLineItem<BookableEntity>> {
        val workingOrders = woRepo.fetchAllExternalNotFinished().map { WoBookable(it) }
        val projects = projectRepo.fetchAllExternal().map { ProjectBookable(it) }
        // The plus keeps all working orders ahead of all projects, so this order holds before any
        // search narrows the list.
        return (workingOrders + projects).map { it.toSearchableTwoLineItem() }
    }
}
