/*
 * Builds the dashboard tiles once the list is observed, for the item types the current user may
 * see. Each visible type gets a count from its repository, or for the profile tile a photo, and is
 * turned into a `DashboardItem` with text and an icon. The whole list is emitted once, and the
 * work runs in `viewModelScope`, so it is cancelled when the view model is cleared.
 */
package de.velnenia.scaffolding.app.ui.dashboard

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import de.velnenia.scaffolding.app.features.customer.CustomerRepository
import de.velnenia.scaffolding.app.features.employee.EmployeeRepository
import de.velnenia.scaffolding.app.features.project.ProjectRepository
import de.velnenia.scaffolding.app.features.workingOrder.WorkingOrderRepository
import de.velnenia.scaffolding.app.network.canAny
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.getFormattedString
import de.velnenia.scaffolding.app.utilities.extensions.toUriOrNull

class DashboardViewModel(
    private val employeeRepository: EmployeeRepository,
    private val customerRepository: CustomerRepository,
    private val projectRepository: ProjectRepository,
    private val workingOrderRepository: WorkingOrderRepository
) : ViewModel() {

    /**
     * Computed once when the view model is built. A type with no permissions is always shown;
     * otherwise the user needs at least one of its permissions. A later change in permissions does
     * not change this list.
     */
    private val visibleItemTypes = DashboardItemType.values().filter {
        it.permissions.isEmpty() || canAny(*it.permissions)
    }

    val items: LiveData<List<DashboardItem>> = liveData(viewModelScope.coroutineContext) {
        val items = mutableListOf<DashboardItem>()
        visibleItemTypes.forEach { current ->
            var photo: Uri? = null
            // Each type picks its own query; the employee tile counts the active employees in the
            // fetched list. Types without a branch get a null count.
            val count = when (current) {
                DashboardItemType.Employees -> employeeRepository.fetchAllActive().size
                DashboardItemType.Customers -> customerRepository.getCustomerCount()
                DashboardItemType.Projects -> projectRepository.fetchProjectCount()
                DashboardItemType.WorkingOrders -> workingOrderRepository.fetchAllExternalNotFinishedCount()
                DashboardItemType.Profile -> {
                    // The profile tile shows no number. Its photo comes from the employee whose id
                    // is `Prefs.pnr`, and stays null if that employee, the URL or the parsed URI
                    // is missing.
                    photo = employeeRepository.fetchById(Prefs.pnr)?.profilePictureUrl?.toUriOrNull()
                    null
                }
                else -> null
            }

            // With a count of 12 the text is `getFormattedString(textRes, 12)`. With a null count,
            // as on the profile tile, the plain string from the same resource is used.
            val text = count?.let { getFormattedString(current.textRes, it) } ?: current.textRes.getAppString()
            items += DashboardItem(current, text, DashboardIcon.from(photo))
        }

        emit(items)
    }
}
