/*
 * Builds filter choices: sorted, distinct, non-blank customer names from finished time events
 * whose pnr matches an id, and project names of unfinished external working orders, optionally
 * limited to one customer.
 */
package de.velnenia.scaffolding.app.controller.dialogs

import de.velnenia.scaffolding.app.features.workingOrder.WorkingOrderRepository
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.hoursoverview.model.fetchFinishedTimeEvents
import de.velnenia.scaffolding.app.utilities.orNullIfBlank
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object HoursReportFilterControl {

    /**
     * The Long id is converted with toInt before it is compared to pnr, and an empty event list
     * yields an empty list.
     */
    fun getCustomerNamesDb(workingHoursId: Long): List<String> {
        return fetchFinishedTimeEvents().asSequence()
            .filter { it.pnr == workingHoursId.toInt() }
            .map { it.customerName }.distinct()
            .sorted()
            .filter { it.isNotBlank() }
            .toList()

    }

    suspend fun getWorkingOrderNames(
        repository: WorkingOrderRepository,
        selectedCustomerName: String? = Prefs.customerFilter,
    ): List<String> {
        return withContext(Dispatchers.Main) {
            // Null or blank project names are dropped, and toSet removes duplicates while keeping
            // first-seen order.
            repository.fetchAllExternalNotFinished()
                .filter {
                    // A null filter keeps every order; otherwise the name must exactly equal
                    // workingOrderDescription.
                    if (selectedCustomerName != null) {
                        it.workingOrderDescription == selectedCustomerName
                    } else true
                }
                .mapNotNull { it.projectName?.orNullIfBlank() }
                .toSet()
                .toList()
        }
    }
}
