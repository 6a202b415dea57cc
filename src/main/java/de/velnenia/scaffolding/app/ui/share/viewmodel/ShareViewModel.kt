/*
 * Backs a share flow in which the user picks an entity type, browses and searches the entities of
 * that type, and then uploads the shared files to one chosen entity. Setting selectedShareViewType
 * makes data switch to that type's repository stream, which is then filtered by the debounced
 * search query held in searchLive. Project lists also depend on expandTrigger, which expand and
 * collapse update. onEntityForUploadSelected opens a dialog, builds one set of upload parameters
 * per file and hands them to uploadFiles, which reports the outcome through uploadState.
 * syncEntity refreshes a single type's repository and toggles refreshState around the call.
 */
package de.velnenia.scaffolding.app.ui.share.viewmodel

import android.app.Dialog
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.CustomerType
import de.velnenia.scaffolding.app.database.FeedbackIssueEntry
import de.velnenia.scaffolding.app.database.PrincipalEntry
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.database.WorkingOrderEntry
import de.velnenia.scaffolding.app.database.scaffolds.ScaffoldEntry
import de.velnenia.scaffolding.app.database.searchRepr
import de.velnenia.scaffolding.app.features.customer.CustomerRepository
import de.velnenia.scaffolding.app.features.employee.EmployeeRepository
import de.velnenia.scaffolding.app.features.feedback.FeedbackRepository
import de.velnenia.scaffolding.app.features.files.FileApi
import de.velnenia.scaffolding.app.features.files.FilesRepository
import de.velnenia.scaffolding.app.features.invoice.InvoiceRepository
import de.velnenia.scaffolding.app.features.label.LabelRepository
import de.velnenia.scaffolding.app.features.principal.PrincipalRepo
import de.velnenia.scaffolding.app.features.project.ProjectRepository
import de.velnenia.scaffolding.app.features.quotationRequest.QuotationRequestRepository
import de.velnenia.scaffolding.app.features.resource.ResourceRepository
import de.velnenia.scaffolding.app.features.scaffold.ScaffoldRepository
import de.velnenia.scaffolding.app.features.share.ShareRepository
import de.velnenia.scaffolding.app.features.workingOrder.WorkingOrderRepository
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.ui.chatrooms.data.ChatRoomsRepository
import de.velnenia.scaffolding.app.ui.dialogs.DialogResult
import de.velnenia.scaffolding.app.ui.share.adapter.ShareEntityType
import de.velnenia.scaffolding.app.ui.share.adapter.ShareEntityViewType
import de.velnenia.scaffolding.app.ui.share.dialog.UploadFilesDialog
import de.velnenia.scaffolding.app.ui.workingorderlist.project.ProjectEntryAdapterController
import de.velnenia.scaffolding.app.utilities.DisplayOption
import de.velnenia.scaffolding.app.utilities.convert
import de.velnenia.scaffolding.app.utilities.currentMonthYear
import de.velnenia.scaffolding.app.utilities.debounce
import de.velnenia.scaffolding.app.utilities.extensions.SharedFile
import de.velnenia.scaffolding.app.utilities.extensions.combinedLiveDataOf
import de.velnenia.scaffolding.app.utilities.extensions.mapAwait
import de.velnenia.scaffolding.app.utilities.extensions.mapAwaitSource
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.filterBySearchAwait
import de.velnenia.scaffolding.app.utilities.view.createProgressDialog
import kotlinx.coroutines.launch

class ShareViewModel(
    filesRepo: FilesRepository,
    private val woRepo: WorkingOrderRepository,
    private val projectRepo: ProjectRepository,
    private val feedbackRepo: FeedbackRepository,
    private val scaffoldRepo: ScaffoldRepository,
    private val employeeRepo: EmployeeRepository,
    private val resourceRepo: ResourceRepository,
    private val quotationRepo: QuotationRequestRepository,
    private val invoiceRepo: InvoiceRepository,
    private val principalRepo: PrincipalRepo,
    private val labelsRepo: LabelRepository,
    private val customerRepo: CustomerRepository,
    private val chatRoomRepo: ChatRoomsRepository
) : ViewModel() {

    /**
     * ShareRepository is built here from filesRepo and feedbackRepo, so filesRepo is not kept as a
     * field of its own.
     */
    private val shareRepo = ShareRepository(filesRepo, feedbackRepo)

    private val expandTrigger = MutableLiveData(ProjectEntryAdapterController.ExpandTrigger())

    /**
     * Starts as an empty query, so the first pass of every search filter runs with an empty query.
     * It is written only through onSearched.
     */
    private val searchLive = MutableLiveData("")

    val selectedShareViewType = MutableLiveData<ShareEntityViewType?>(null)
    val hasSelectedViewType = MutableLiveData(false)

    val sharedMedia = MutableLiveData<List<SharedFile>>(emptyList())
    /**
     * toList returns a new list, so callers get a snapshot that later changes to sharedMedia do
     * not touch. It is null only when the LiveData holds null.
     */
    val sharedMediaValue: List<SharedFile>?
        get() = sharedMedia.value?.toList()

    /**
     * uploadFiles sets Success or Failure here and then resets it straight away to
     * SelectingEntity.
     */
    val uploadState = MutableLiveData<SharingState>(SharingState.SelectingEntity)

    /**
     * switchMap drops the previous type's source whenever the selection changes. A null or
     * unlisted type falls through to else and yields an empty list.
     */
    val data: LiveData<List<ShareEntityType>> = selectedShareViewType.switchMap { viewType ->
        val rawResources = when (viewType) {
            // Sorting before groupBy keeps groups in first-seen order, so headers come newest date
            // first and each header sits right above its entries. Working orders without a dateUtc
            // come last, under a not-set header.
            ShareEntityViewType.WorkingOrder -> woRepo.getAllLive().switchMap { listWo ->
                searchLive.mapAwait { searchQuery ->
                    listWo.filterBySearchAwait(searchQuery, WorkingOrderEntry::searchRepr)
                        .sortedByDescending { it.dateUtc }.groupBy { it.dateUtc }
                        .flatMap { mapEntry ->
                            listOf(ShareEntityType.Header(mapEntry.key?.convert(DisplayOption.ServerDay) ?: R.string.notSet.s())) + mapEntry.value.map {
                                ShareEntityType.Wo(it)
                            }
                        }
                }
            }
            // The internal and external project streams are combined, and the result is cached in
            // fetchedProjects so that expand can work on the full list and not only the searched
            // one.
            ShareEntityViewType.Project -> combinedLiveDataOf(projectRepo.fetchInternalLive(), projectRepo.fetchAllExternalLive())
                .switchMap { projects ->
                    fetchedProjects = projects

                    // mapAwaitSource lets the lambda return a LiveData, so the expandTrigger
                    // mapping inside it stays live after each search result.
                    searchLive.mapAwaitSource { searchQuery ->
                        val searchedProjects = ProjectEntryAdapterController.searched(fetchedProjects, searchQuery, expandTrigger)
                        val sortedProjects = ProjectEntryAdapterController.sorted(searchedProjects)
                        expandTrigger.map { trigger ->
                            ProjectEntryAdapterController.mapped(sortedProjects, trigger).map { ShareEntityType.Project(it.project, it.stateIcon) }
                        }
                    }
                }
            // Unlike working orders, the group key is passed to Header as is, with no formatting
            // and no fallback.
            ShareEntityViewType.Feedback -> feedbackRepo.fetchAll().switchMap { feedbacks ->
                searchLive.mapAwait { searchQuery ->
                    feedbacks.filterBySearchAwait(searchQuery, FeedbackIssueEntry::searchRepr)
                        .sortedByDescending { it.date }
                        .groupBy { it.date }
                        .flatMap { mapEntry ->
                            listOf(ShareEntityType.Header(mapEntry.key)) + mapEntry.value.map {
                                ShareEntityType.Feedback(it)
                            }
                        }
                }
            }
            ShareEntityViewType.Scaffold -> scaffoldRepo.getAllLive().switchMap { scaffolds ->
                searchLive.mapAwait { searchQuery ->
                    scaffolds.filterBySearchAwait(searchQuery, ScaffoldEntry::searchRepr)
                        .sortedByDescending { it.date }
                        .groupBy { it.date }
                        .flatMap { mapEntry ->
                            listOf(ShareEntityType.Header(mapEntry.key)) + mapEntry.value.map { ShareEntityType.Scaffold(it) }
                        }
                }
            }
            ShareEntityViewType.Employee -> employeeRepo.fetchAllActiveLive().map { employees ->
                employees.map { ShareEntityType.Employee(it) }
            }
            ShareEntityViewType.Resource -> resourceRepo.fetchAllLive().map { resources ->
                resources.map { ShareEntityType.Resource(it) }
            }
            // This source can emit null, and orEmpty turns that into an empty list.
            ShareEntityViewType.QuotationRequest -> quotationRepo.fetchAllLive().map { quotations ->
                quotations.orEmpty().map { ShareEntityType.QuotationRequest(it) }
            }
            ShareEntityViewType.Invoice -> invoiceRepo.fetchAllLive().map { invoices ->
                invoices.map { ShareEntityType.Invoice(it) }
            }
            ShareEntityViewType.Customer -> customerRepo.getAllByTypeLive(CustomerType.Customer).map { customers ->
                customers.map { ShareEntityType.Customer(it) }
            }
            ShareEntityViewType.Chatroom -> chatRoomRepo.fetchForEmployeeLive().map { chatRooms ->
                chatRooms.map { ShareEntityType.ChatRoom(it) }
            }
            else -> MutableLiveData(emptyList())
        }

        // The second stage applies the search to every type that did not filter itself in the
        // first stage.
        rawResources.switchMap { rawList ->
            // these view types have already applied the search query above
            if (viewType in listOf(
                    ShareEntityViewType.Feedback,
                    ShareEntityViewType.WorkingOrder,
                    ShareEntityViewType.Project,
                    ShareEntityViewType.Scaffold
                )
            )
                // The list is wrapped with liveData so that both branches return a LiveData, as
                // switchMap requires.
                liveData { emit(rawList) }
            else
                searchLive.mapAwait { searchQuery ->
                    rawList.filterBySearchAwait(searchQuery, ShareEntityType::repr)
                }
        }
    }

    /**
     * Uploads the files one after another in a single coroutine. media and uploadParams must have
     * the same length and the same order, because uploadParams[index] throws if it is shorter.
     */
    private fun uploadFiles(
        context: Context,
        media: List<SharedFile>,
        uploadParams: List<FileApi.UploadParams>,
        info: SelectedShareViewTypeInfo,
        dialog: Dialog?
    ) {
        // The progress dialog is created before the launch and dismissed only after the whole loop
        // has finished and the state has been reset.
        val progressDialog = createProgressDialog(R.string.uploadingFiles.s(), context)
        viewModelScope.launch {
            var successCount = 0
            media.forEachIndexed { index, sharedFile ->
                val params = uploadParams[index]

                // Only ApiResponse.Success counts; any other result counts as a failed file.
                val result = shareRepo.uploadSharedFile(info, sharedFile, params) { }

                if (result is ApiResponse.Success) {
                    successCount++
                }
            }
            // An empty media list also gives Success, because 0 == 0. With three files of which
            // two succeed, the message gets 3 - 2 = 1 and the upload dialog stays open.
            uploadState.value = if (media.size == successCount) {
                dialog?.dismiss()
                SharingState.Success(textRes = R.string.filesWereUploaded)
            } else {
                SharingState.Failure(
                    context.getString(R.string.imagesCouldNotBeUploaded, media.size - successCount)
                )
            }
            // Setting the value on the main thread delivers the result to active observers before
            // this reset, so the result is seen once and selection can then start again.
            uploadState.value = SharingState.SelectingEntity
            progressDialog.dismiss()
        }
    }

    /**
     * This works on fetchedProjects, which stays empty until the project stream has emitted at
     * least once.
     */
    fun expand(project: ProjectEntry, ignoredEntries: Set<ProjectEntry>? = null, expandNested: Boolean = true) {
        ProjectEntryAdapterController.expand(project, fetchedProjects, expandTrigger, ignoredEntries, expandNested)
    }

    fun onEntityForUploadSelected(
        act: AppCompatActivity,
        shareEntityInfo: SelectedShareViewTypeInfo,
    ) {
        // Nothing happens if sharedMedia holds null.
        this.sharedMediaValue?.let { sharedMediaNotNull ->
            val relKeys = shareEntityInfo.keys
            val selectedMedia = sharedMediaNotNull.map { it.uri }

            // The dialog gets the file URIs and the entity keys, and it calls back with its result
            // and its own dialog wrapper.
            UploadFilesDialog.show(act, selectedMedia, relKeys) { resultData, dialog ->
                if (resultData is DialogResult.Confirmed) {
                    val uploadDataItems = resultData.selection.uploadData
                    val uploadParams = mutableListOf<FileApi.UploadParams>()
                    val uploadMedia = mutableListOf<SharedFile>()
                    // Upload items are matched to shared files by index. When toUploadParams
                    // returns null, that item is skipped without adding anything, which keeps the
                    // two lists aligned. For example, with three items where the second gives
                    // null, the params are [p0, p2] and the media are [m0, m2].
                    uploadDataItems.forEachIndexed { index, uploadDataItem ->
                        uploadParams += shareEntityInfo.toUploadParams(
                            description = uploadDataItem.description,
                            labels = uploadDataItem.selectedLabels,
                            permissionGroups = uploadDataItem.selectedGroupPermission
                        ) ?: return@forEachIndexed
                        uploadMedia += sharedMediaNotNull[index]
                    }
                    // The inner Dialog is passed on so that uploadFiles dismisses it only when
                    // every file succeeds.
                    uploadFiles(act, uploadMedia, uploadParams, shareEntityInfo, dialog.dialog)
                }
            }
        }
    }

    fun collapse(project: ProjectEntry) {
        ProjectEntryAdapterController.collapse(project, expandTrigger)
    }

    /**
     * Labels are synced once when the view model is created, presumably for the upload dialog's
     * label choices.
     */
    init {
        viewModelScope.launch {
            labelsRepo.sync()
        }
    }

    /**
     * Only the last query typed within the debounce window reaches searchLive, and each write
     * re-filters whichever type is currently shown.
     */
    val onSearched: (String) -> Unit = debounce(scope = viewModelScope) { query: String ->
        searchLive.value = query
    }

    private var fetchedProjects: List<ProjectEntry> = emptyList()

    /**
     * By default this holds the principal and external URL from Prefs plus the current month and
     * year. In this class it is read only by the Invoice branch of syncEntity.
     */
    var invoiceFilterData = MutableLiveData(InvoiceDataWrapper(PrincipalEntry().apply {
        externalUrl = Prefs.externalUrl
        principal = Prefs.principal
    }, currentMonthYear))

    /**
     * Posts true, runs the matching suspend sync, and then posts false, all on viewModelScope. It
     * returns the launched Job. A null type only toggles refreshState. For Invoice with no filter
     * value, the sync is skipped.
     */
    fun syncEntity(viewType: ShareEntityViewType?) = viewModelScope.launch {
        refreshState.postValue(true)
        when (viewType) {
            ShareEntityViewType.WorkingOrder -> woRepo.sync()
            ShareEntityViewType.Project -> projectRepo.sync()
            ShareEntityViewType.Feedback -> feedbackRepo.sync()
            ShareEntityViewType.Scaffold -> scaffoldRepo.sync()
            ShareEntityViewType.Employee -> employeeRepo.sync()
            ShareEntityViewType.Resource -> resourceRepo.sync()
            ShareEntityViewType.QuotationRequest -> quotationRepo.sync()
            ShareEntityViewType.Invoice -> invoiceFilterData.value?.let {
                invoiceRepo.sync(it.monthYear.year, it.monthYear.month, it.principalEntry)
            }
            ShareEntityViewType.Customer -> customerRepo.sync(CustomerType.Customer)
            ShareEntityViewType.Chatroom -> chatRoomRepo.syncForEmployee()
            else -> Unit
        }
        refreshState.postValue(false)
    }

    /**
     * Written only by syncEntity via postValue, so it is safe to change from any thread. It starts
     * false.
     */
    val refreshState = MutableLiveData(false)

    /**
     * This is a suspend call, so callers must run it from a coroutine.
     */
    suspend fun fetchAllFrameContractProjects(): List<ProjectEntry> {
        return projectRepo.fetchAllFrameContract()
    }

    /**
     * Delegates to the principal repository and must be called from a coroutine.
     */
    suspend fun fetchAllWithPnr(): List<PrincipalEntry> {
        return principalRepo.fetchAllWithPnr()
    }
}
