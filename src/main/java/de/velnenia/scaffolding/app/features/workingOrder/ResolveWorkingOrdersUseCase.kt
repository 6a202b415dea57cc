/*
 * Turns a flow of working order entries into a state flow of resolved orders, filling in project
 * and customer names from the two repositories. Each emitted list is first published as fresh
 * wrappers, and names are then patched in whenever either repository flow emits. mapLatest cancels
 * the running lookup once a newer list arrives, and collection runs in the caller's scope.
 */
package de.velnenia.scaffolding.app.features.workingOrder

import de.velnenia.scaffolding.app.database.WorkingOrderEntry
import de.velnenia.scaffolding.app.features.customer.CustomerRepository
import de.velnenia.scaffolding.app.features.project.ProjectRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.update

class ResolveWorkingOrdersUseCase(private val projectRepo: ProjectRepository, private val customerRepo: CustomerRepository) {

    operator fun invoke(origin: Flow<List<WorkingOrderEntry>>, scope: CoroutineScope): StateFlow<List<WorkingOrderResolved>> {
        val state = MutableStateFlow<List<WorkingOrderResolved>>(listOf())
        origin.mapLatest { orders ->

            val ids = orders.associateBy { it.ktr }.keys.toLongArray()
            val kns = orders.associateBy { it.customerId }.keys.toIntArray()

            state.update { orders.map { WorkingOrderResolved(it) } }

            val projects = projectRepo.getById(*ids)
            val customers = customerRepo.getByIds(*kns)

            // combine emits only after both flows have emitted at least once.
            combine(projects, customers) { pe, ce ->
                pe.map { Project.fromProjectEntry(it) } to ce.map { Customer.fromCustomerEntry(it) }
            }.collect { (pe, ce) ->
                state.update {
                    it.map { wo ->
                        val project = pe.firstOrNull { it.id == wo.wo.ktr }
                        val customer = ce.firstOrNull { it.id == wo.wo.customerId }
                        // Without a match, the existing name is kept.
                        wo.copy(
                                projectName = project?.name ?: wo.projectName,
                                customerName = customer?.name ?: wo.customerName
                        )
                    }
                }
            }
        }.launchIn(scope)
        return state
    }
}
