/*
 * Supplies three filtered, sorted lists (customers, suppliers and addresses) plus the entry count
 * for the selected page. Each list syncs again from CustomerRepository whenever refreshTrigger
 * emits. Each loaded resource is filtered again whenever filterTrigger emits a new search query.
 * Search text reaches filterTrigger only through the debounce helper, and setCurrentPage chooses
 * which list's size subTitle reports.
 */
package de.velnenia.scaffolding.app.ui.addressadministration.list

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import livedata.mutableLiveDataOf
import de.velnenia.scaffolding.app.database.CustomerEntry
import de.velnenia.scaffolding.app.database.CustomerType
import de.velnenia.scaffolding.app.database.sorted
import de.velnenia.scaffolding.app.features.customer.CustomerRepository
import de.velnenia.scaffolding.app.utilities.Resource
import de.velnenia.scaffolding.app.utilities.debounce
import de.velnenia.scaffolding.app.utilities.filterBySearchAwait
import de.velnenia.scaffolding.app.utilities.extensions.mapAwait

class CustomerListViewModel(
        private val customerRepo: CustomerRepository
) : ViewModel() {
    private val currentPage = mutableLiveDataOf(0)
    private val refreshTrigger = mutableLiveDataOf(Unit)
    private val filterTrigger = mutableLiveDataOf(FilterTrigger(""))

    val customers = loadCustomersByType(CustomerType.Customer)
    val suppliers = loadCustomersByType(CustomerType.Supplier)
    val addresses = loadCustomersByType(CustomerType.Address)

    /**
     * Page 0 counts customers, page 1 suppliers, and any other index addresses. The count is of
     * the filtered list, and a resource without data counts as 0.
     */
    val subTitle = currentPage.switchMap { page ->
        when (page) {
            0 -> customers.map { it.data?.size ?: 0 }
            1 -> suppliers.map { it.data?.size ?: 0 }
            else -> addresses.map { it.data?.size ?: 0 }
        }
    }

    private fun loadCustomersByType(customerType: CustomerType): LiveData<Resource<List<CustomerEntry>>> {
        return refreshTrigger.switchMap {
            customerRepo.syncByChanged(customerType, viewModelScope).switchMap { resource ->
                // Always filter the list as loaded, not a previously filtered one
                val data = resource.data
                // The same resource object is re-emitted for every query, with its data field
                // overwritten by the filtered and sorted result.
                filterTrigger.mapAwait {
                    resource.data = data?.filterBySearchAwait(it.searchQuery, CustomerEntry::searchRepr)?.sorted()
                    resource
                }
            }
        }
    }

    /**
     * Copies the current trigger with the new query, which makes all three lists filter again.
     */
    private val debouncedSearch = debounce<String>(scope = viewModelScope) {
        filterTrigger.value = filterTrigger.value?.copy(searchQuery = it)
    }

    fun refresh() {
        refreshTrigger.value = Unit
    }

    fun search(query: String) = debouncedSearch(query)

    fun setCurrentPage(position: Int) {
        currentPage.value = position
    }

    fun syncCustomerType() {
        // Re-emitting the current value restarts every loadCustomersByType chain, so each type
        // syncs from the repository again, just as refresh does.
        refreshTrigger.value = refreshTrigger.value
    }

}
