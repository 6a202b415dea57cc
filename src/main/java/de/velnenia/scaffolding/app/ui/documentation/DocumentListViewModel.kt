/*
 * Backs a document list screen: it resolves a toolbar title for the kind of params it was given,
 * syncs documents through the repository on creation, and exposes a filtered, searchable document
 * list. Data flows from filterData into a repository LiveData source, then through searchQuery,
 * applyFilters and a search filter to the documents LiveData. Sub-project documents are loaded
 * once in init and cached in a field that the inclusion filter reads. refreshStatus is set to true
 * around each sync and each permission update, and set back to false when it ends.
 */
package de.velnenia.scaffolding.app.ui.documentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope

import de.velnenia.scaffolding.R

import de.velnenia.scaffolding.app.database.documentation.DocumentEntry
import de.velnenia.scaffolding.app.database.documentation.SignatureState
import de.velnenia.scaffolding.app.features.customer.CustomerRepository
import de.velnenia.scaffolding.app.features.document.DocumentRepository
import de.velnenia.scaffolding.app.features.employee.EmployeeRepository
import de.velnenia.scaffolding.app.features.permissions.PermissionGroupRepo
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.utilities.debounce
import de.velnenia.scaffolding.app.utilities.extensions.containsAny
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.mapAwait
import de.velnenia.scaffolding.app.utilities.filterBySearchAwait

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.joda.time.DateTime

class DocumentListViewModel(
    val params: DocumentListFragment.Companion.Params,
    val repo: DocumentRepository,
    val customerRepo: CustomerRepository,
    val employeeRepo: EmployeeRepository,
    private val permissionGroupRepo: PermissionGroupRepo,
) : ViewModel() {

    /**
     * Read by init to decide whether associated work orders are synced along with the documents.
     */
    val latestFilterData: DocumentListFilterData?
        get() = filterData.value

    /**
     * The liveData builder runs when first observed and emits one title. In the customer case
     * customerNo is converted with toInt, and the customerNotFound string is used when the lookup
     * returns null.
     */
    val toolbarTitle: LiveData<String?> = liveData(viewModelScope.coroutineContext) {
        val title: String?
        when(params) {
            is DocumentListFragment.Companion.Params.ForCustomerDetail ->
                title = customerRepo.getById(params.customerNo.toInt())?.displayName
                    ?: getAppString(R.string.customerNotFound)
            is DocumentListFragment.Companion.Params.ForProjectWoDetail ->
                title = params.subtitle
            is DocumentListFragment.Companion.Params.EmployeeDocuments ->
                title = employeeRepo.fetchNameSafe(params.relKeys.relKey1)
        }
        emit(title)
    }

    /**
     * Separates primary documents from sub-project ones. The inclusion filter compares it as a
     * String, and filterBySubProjects compares it as a Long.
     */
    private val primaryRelKey: Long = params.relKeys.relKey1

    internal val filterData = MutableLiveData<DocumentListFilterData>(DocumentListFilterData.emptyFilterData())
    internal val refreshStatus = MutableLiveData(false)
    /**
     * Holds a string resource id for a toast; null means no toast is pending.
     */
    internal val changePermissionErrorToast = MutableLiveData<Int>(null)
    internal val searchQuery = MutableLiveData("")

    suspend fun fetchPermissions() = permissionGroupRepo.fetchAll()

    fun getChangePermissionErrorToast() = changePermissionErrorToast

    /**
     * Each filter change swaps the repository source. With includeAssociatedWos, the associated
     * work order list is passed; otherwise null is passed. The inner switchMap reapplies filters
     * and search whenever the local documents or the query change.
     */
    internal val documents: LiveData<List<DocumentEntry>> = filterData.switchMap { filters ->
        val nonFilteredDocs = if (filters.includeAssociatedWos) {
            repo.fetchLocalDocumentsLiveData(params.relKeys, params.associatedWosList)
        } else {
            repo.fetchLocalDocumentsLiveData(params.relKeys, null)
        }

        nonFilteredDocs.switchMap { docs ->
            searchQuery.mapAwait { query ->
                docs.applyFilters(filters).filterBySearchAwait(query, DocumentEntry::searchRepr)
            }
        }
    }

    /**
     * Queries go through the debounce helper in viewModelScope before reaching searchQuery.
     */
    val onSearched: (String) -> Unit = debounce<String>(scope = viewModelScope) { query ->
        searchQuery.value = query
    }

    /**
     * Stays null until the init coroutine finishes, so before then including sub-project documents
     * adds nothing. Assigning it does not make documents recompute; the cache is used on the next
     * filter, query or data change.
     */
    private var subProjectDocuments: List<DocumentEntry>? = null

    init {
        // Runs on Main so that refreshStatus can be set directly with value.
        viewModelScope.launch(Dispatchers.Main) {
            refreshStatus.value = true
            if (latestFilterData?.includeAssociatedWos == true) {
                repo.syncDocuments(params.relKeys, params.associatedWosList)
            } else {
                repo.syncDocuments(params.relKeys, null)
            }

            val subProjectIds = repo.getSubProjectIds(primaryRelKey)
            subProjectDocuments = repo.fetchAllSubProjectsDocuments(subProjectIds)
            refreshStatus.value = false
        }
    }

    fun getDocuments()= documents

    fun getFilterData() = filterData
    fun getRefreshStatus() = refreshStatus

    /**
     * Unlike init, this always syncs associated work orders, whatever the current filter says.
     */
    fun refreshData() = viewModelScope.launch {
        refreshStatus.postValue(true)
        repo.syncDocuments(params.relKeys, params.associatedWosList)
        refreshStatus.postValue(false)
    }

    fun search(query: String) = onSearched(query)

    private fun List<DocumentEntry>.filterByAllNonRequiredSignatures(filters: DocumentListFilterData) = if (filters.containsAllNonRequiredSignatures) {
        filter { it.getSignatureState().atLeast(SignatureState.AllNonRequired) }
    } else this

    private fun List<DocumentEntry>.filterByAllRequiredSignatures(filters: DocumentListFilterData) = if (filters.containsAllRequiredSignatures) {
        filter { it.getSignatureState().atLeast(SignatureState.AllRequired)  }
    } else this

    /**
     * The range is inclusive at both ends. Joda's DateTime.parse throws on a createdOn value it
     * cannot parse.
     */
    private fun List<DocumentEntry>.filterByDateRange(filters: DocumentListFilterData) = filters.dateTimeRange?.let {
        val startDate = it.start
        val endDate = it.end
        filter {
            val time = DateTime.parse(it.createdOn)
            time >= startDate && time <= endDate
        }
    } ?: this

    /**
     * Works on a copy. When sub-projects are included, the cached documents are appended without
     * removing duplicates. Otherwise every document is dropped whose relKey1 differs from
     * primaryRelKey; for example, with key 42, "42" is kept and "43" is removed.
     */
    private fun List<DocumentEntry>.filterBySubProjectInclusion(filters: DocumentListFilterData) = toMutableList().also {
        if (filters.includeSubProjectDocuments) {
            subProjectDocuments?.let { subProjectDocs ->
                it.addAll(subProjectDocs)
            }
        } else {
            it.removeAll {
                doc -> doc.relKey1 != primaryRelKey.toString()
            }
        }
    }

    private fun List<DocumentEntry>.filterByLabels(filters: DocumentListFilterData) = filters.selectedLabelIds?.let {
        filter {
              doc -> it.containsAny(doc.labelIds)
        }
    } ?: this

    /**
     * A null selection keeps everything, but an empty selection removes every document, because
     * contains is never true.
     */
    private fun List<DocumentEntry>.filterByAuthors(filters: DocumentListFilterData) = filters.selectedAuthorsIds?.let {
        filter {
            doc -> it.contains(doc.author)
        }.toMutableList()
    } ?: this

    private fun List<DocumentEntry>.filterBySchemas(filters: DocumentListFilterData) = filters.selectedSchemaIds?.let {
        filter {
            doc -> it.contains(doc.schemaId)
        }
    } ?: this

    /**
     * Primary-project documents always pass. A sub-project document passes only if its relKey1,
     * parsed with toLong, is among the selected ids; a non-numeric relKey1 makes toLong throw.
     */
    private fun List<DocumentEntry>.filterBySubProjects(filters: DocumentListFilterData) = filters.selectedSubProjectIds?.let {
        val (fromPrimaryProject, fromSubProjects) = partition { doc -> doc.relKey1.toLong() == primaryRelKey }

        val filteredSubProjects = fromSubProjects.filter {
            doc ->  it.contains(doc.relKey1.toLong())
        }

        fromPrimaryProject + filteredSubProjects
    } ?: this

    /**
     * A document is hidden when any document in the same list names it as originDocumentId. For a
     * chain A←B←C, A and B are hidden and only C stays.
     */
    private fun List<DocumentEntry>.filterMostRecentOnly(filters: DocumentListFilterData): List<DocumentEntry> {
        fun documentIsNotAnOriginalVersion(doc: DocumentEntry) = none { subDoc ->
            subDoc.originDocumentId == doc.id
        }

        return if (filters.showMostRecentOnly) {
                filter { doc -> documentIsNotAnOriginalVersion(doc) }
        } else this
    }

    internal fun List<DocumentEntry>.applyFilters(filters: DocumentListFilterData?) : List<DocumentEntry> {
        // A null filter returns the list unchanged.
        if (filters == null) return this
        // The order matters. filterBySubProjectInclusion runs first, so the sub-project documents
        // it appends pass every filter after it. filterMostRecentOnly runs next, on the list before
        // the narrowing filters, so an original stays hidden even if a later filter drops its newer
        // version.
        return this
                .filterBySubProjectInclusion(filters)
                .filterMostRecentOnly(filters)
                .filterByLabels(filters)
                .filterByDateRange(filters)
                .filterByAuthors(filters)
                .filterBySchemas(filters)
                .filterBySubProjects(filters)
                .filterByAllRequiredSignatures(filters)
                .filterByAllNonRequiredSignatures(filters)
    }

    /**
     * viewModelScope runs on the main dispatcher, so the toast field can be assigned directly with
     * value.
     */
    fun updateDocPermissionGroupIds(doc: DocumentEntry, newGroupIdsForDocument: List<Long>) = viewModelScope.launch {
        refreshStatus.postValue(true)

        val response = repo.updatePermissions(doc, newGroupIdsForDocument)

        if(response is ApiResponse.Error) {
            // Setting the id and then null delivers the id to active observers at once and clears
            // it, so the toast is not shown again when an observer re-subscribes.
            changePermissionErrorToast.value = R.string.networkError
            changePermissionErrorToast.value = null
        }

        refreshStatus.postValue(false)
    }
}
