/*
 * Backs a customer detail screen by exposing the customer, its contact persons, external projects
 * and files as LiveData streams read from the repositories, while init starts parallel syncs for
 * this customer through the same repositories. The contact and project lists are both filtered by
 * one shared search query. search() feeds that query through a debounced setter, so the filtered
 * tabs update when either their source list or the query changes.
 */
package de.velnenia.scaffolding.app.ui.addressadministration.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope

import de.velnenia.scaffolding.app.database.ContactPersonEntry
import de.velnenia.scaffolding.app.database.CustomerEntry
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.database.WorkingOrderFileEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.features.contactPerson.ContactPersonRepository
import de.velnenia.scaffolding.app.features.customer.CustomerRepository
import de.velnenia.scaffolding.app.features.files.FilesRepository
import de.velnenia.scaffolding.app.features.project.ProjectRepository
import de.velnenia.scaffolding.app.utilities.debounce
import de.velnenia.scaffolding.app.utilities.extensions.mapAwait
import de.velnenia.scaffolding.app.utilities.extensions.mapAwaitSource
import de.velnenia.scaffolding.app.utilities.filterBySearchAwait

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch

class CustomerDetailViewModel(
    private val projectRepo: ProjectRepository,
    private val customerRepo: CustomerRepository,
    private val contactPersonRepo: ContactPersonRepository,
    private val fileRepo: FilesRepository,
    val customerNo: Long
) : ViewModel() {

    private val customerRelKeys = RelKeys.forCustomer(customerNo)

    private val searchQuery = MutableLiveData<String>("")

    val customerTab: LiveData<CustomerWrapper> =
        customerRepo.getByIdLive(customerNo.toInt())
            .mapAwait { customer: CustomerEntry? ->

                if (customer == null) {
                    // A missing customer still emits a wrapper with a zero count, so observers
                    // always receive a value instead of nothing.
                    CustomerWrapper(null, 0L)
                } else {
                    // The count is looked up by the loaded entry's knr, not by the customerNo
                    // passed in.
                    val count = contactPersonRepo.getContactEventCountFor(customer.knr.toLong())

                    CustomerWrapper(customer, count)
                }
            }

    /**
     * Each new contact list maps to a fresh stream over searchQuery, so filtering reruns both when
     * the contacts change and when the query changes.
     */
    val contactTab: LiveData<List<ContactPersonEntry>> =
        contactPersonRepo.getAllForCustomer(customerNo)
            .mapAwaitSource { allContacts ->
                searchQuery.mapAwait { query ->
                    allContacts.filterBySearchAwait(query, ContactPersonEntry::searchRepr)
                }
            }

    /**
     * distinctUntilChanged keeps an unchanged project list from rerunning the search filter in
     * activeProjectsTab.
     */
    val customerProjectList: LiveData<List<ProjectEntry>> =
        projectRepo.getAllExternalForCustomerLive(customerNo)
            .distinctUntilChanged()

    val activeProjectsTab: LiveData<List<ProjectEntry>> =
        customerProjectList.mapAwaitSource { allProjects ->
            searchQuery.mapAwait { query ->
                allProjects.filterBySearchAwait(query, ProjectEntry::searchRepr)
            }
        }

    val filesTab: LiveData<List<WorkingOrderFileEntry>> =
        fileRepo.getForRelKeysLive(customerRelKeys)

    private val debouncedSearch: (String) -> Unit = debounce(
        scope = viewModelScope
    ) {
        // postValue is used because the debounced block runs inside a coroutine, so only the
        // settled query reaches searchQuery.
        searchQuery.postValue(it)
    }

    init {
        // Sync files, projects and contact persons of this customer in parallel
        viewModelScope.launch {
            // The three syncs are children of one launched coroutine, so if one of them throws,
            // the others are cancelled too.
            awaitAll(
                async {
                    fileRepo.syncForCustomer(customerNo)
                },

                async {
                    projectRepo.syncProjectCustomersUntilToday(customerNo)
                },

                async {
                    contactPersonRepo.syncForCustomer(customerNo)
                }
            )
        }
    }

    /**
     * This returns null until customerTab has been observed and has emitted a value.
     */
    fun getCustomer(): CustomerEntry? = customerTab.value?.customer

    fun getFileRepo(): FilesRepository = fileRepo

    fun search(query: String) {
        debouncedSearch.invoke(query)
    }
}
