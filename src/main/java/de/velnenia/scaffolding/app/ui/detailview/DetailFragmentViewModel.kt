/*
 * Builds the state for a detail screen of one bookable item (project, working order or quotation
 * request) chosen by the constructor's relKeys. A LiveData of that item feeds a collector in init,
 * which queries many repositories and merges the results into one DetailViewState held in
 * viewStateFlow. Separate loaders, started from init, each patch only their own fields of that
 * same flow with update and copy, so their results sit side by side. The UI reads the state
 * through getViewState as a LiveData. All work runs in viewModelScope and ends when the ViewModel
 * is cleared.
 */
package de.velnenia.scaffolding.app.ui.detailview

import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import de.velnenia.scaffolding.app.database.ProjectContact
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.database.WorkingOrderEntry
import de.velnenia.scaffolding.app.database.documentation.DocumentEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.features.contactEvent.ContactEventRepository
import de.velnenia.scaffolding.app.features.contactPerson.ContactPersonRepository
import de.velnenia.scaffolding.app.features.customer.CustomerRepository
import de.velnenia.scaffolding.app.features.document.DocumentRepository
import de.velnenia.scaffolding.app.features.employee.EmployeeRepository
import de.velnenia.scaffolding.app.features.files.FilesRepository
import de.velnenia.scaffolding.app.features.oversizes.repository.OversizesRepository
import de.velnenia.scaffolding.app.features.project.NotificationBubbleType
import de.velnenia.scaffolding.app.features.project.ProjectRepository
import de.velnenia.scaffolding.app.features.quotationRequest.QuotationRequestRepository
import de.velnenia.scaffolding.app.features.resource.ResourceRepository
import de.velnenia.scaffolding.app.features.scaffold.ScaffoldRepository
import de.velnenia.scaffolding.app.features.workingOrder.WorkingOrderRepository
import de.velnenia.scaffolding.app.network.projects.downloadAndPersistMediaFor
import de.velnenia.scaffolding.app.ui.measurements.OversizesHeadEntry
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableEntity
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.ProjectBookable
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.RequestBookable
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.WoBookable
import de.velnenia.scaffolding.app.utilities.extensions.mapAwait
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * relKeys is a val that is never reassigned, so one instance only ever shows the item it was
 * created for.
 */
class DetailFragmentViewModel(
    private val relKeys: RelKeys,
    private val projectRepo: ProjectRepository,
    private val workingOrderRepo: WorkingOrderRepository,
    private val customerRepo: CustomerRepository,
    private val employeeRepo: EmployeeRepository,
    private val resourcesRepo: ResourceRepository,
    private val documentRepo: DocumentRepository,
    private val oversizesRepo: OversizesRepository,
    internal val scaffoldRepo: ScaffoldRepository,
    private val fileRepo: FilesRepository,
    internal val quotationRepo: QuotationRequestRepository,
    private val contactEventRepo: ContactEventRepository,
    private val contactPersonRepo: ContactPersonRepository
) : ViewModel() {




    /**
     * Kotlin runs property initializers and init blocks in text order, so this property and
     * viewStateFlow must stay above the init block that reads them.
     */
    private val bookableLiveData = fetchForRelKeys(relKeys)

    /**
     * The state starts with isLoadingBookable set to true and stays that way until the first
     * emission of the bookable reaches the collector in init.
     */
    internal val viewStateFlow = MutableStateFlow(DetailViewState(isLoadingBookable = true))
    /**
     * distinctUntilChanged compares each new state with the last one by equality, so observers are
     * not notified by updates that leave every field the same.
     */
    private val viewStateLiveData = viewStateFlow.asLiveData().distinctUntilChanged()

    init {
        // Each emission, including null, runs all the lookups below again and replaces the
        // bookable-derived fields; onEach handles emissions one after another, so a slow lookup
        // delays the next one.
        bookableLiveData.asFlow().onEach { entity ->
            val customer = entity?.knr?.let { customerRepo.getById(it.toInt()) }
            // A participant whose employee cannot be found is kept, with an empty display name.
            val participants =
                entity?.getInternalParticipants(employeeRepo, projectRepo)
                    ?.map { ParticipantData(it, employeeRepo.fetchById(it.employeeNo)?.displayName ?: "") }
            // fetchNames is called even when there is no entity, and then receives null.
            val resourceNames = resourcesRepo.fetchNames(entity?.preplannedResources)
            val teamNames = entity?.pnrsForDetailView?.team?.let{
                employeeRepo.fetchNamesSafe(it.toLongArray())
            }
            // Requests use their object description, projects their name and working orders the
            // project name stored on the order; any other type gets null.
            val name = when (val bt = entity?.bookableType()) {
                is RequestBookable -> bt.requestEntry.objectDescription
                is ProjectBookable -> bt.project.name
                is WoBookable -> bt.wo.projectName
                else -> null
            }
            val day = entity?.entityStartDate


            // These helpers write to the flow right away, before the combined update below;
            // setLinkedScaffold also launches its own coroutine.
            entity?.let {
                updateMain(it)
                setInfoAndAddress(it)
                setLinkedScaffold(it)
            }

            // A project bookable uses its own project and a working order looks up its project by
            // ktr; requests get null here and get their project as linkedProject further down.
            val relatedProject: ProjectEntry? = when (val bt = entity?.bookableType()) {
                is ProjectBookable -> bt.project
                is WoBookable -> projectRepo.fetchById(bt.wo.ktr)
                else -> null
            }

            // Partners whose contact person is not found map to null and are dropped by
            // filterNotNull.
            val projectContacts = relatedProject?.partners?.map { jsonRelation ->
                contactPersonRepo.fetchById(jsonRelation.partnerId)?.let { contactPerson ->
                    ProjectContact(
                        contactPerson = contactPerson,
                        role = jsonRelation.role
                    )
                }
            }?.filterNotNull()

            // The count uses the constructor's relKeys, not keys taken from the emitted entity.
            val contactEventCount = contactEventRepo.getAppointmentCountForKeys(relKeys)
            // Only request bookables get a linked project; a request without a projectNo queries
            // with -1.
            val projectForRequest =
                entity?.bookableType().let { (it as? RequestBookable)?.let { rb -> projectRepo.fetchById(rb.requestEntry.projectNo ?: -1) } }
            val breadcrumbs: String? =
                relatedProject?.let { projectRepo.breadcrumbsFor(it, "»") }

            // update re-runs its lambda if another loader changes the flow at the same moment,
            // which would repeat the working order and document fetches made inside it; copy keeps
            // the fields set by the other loaders.
            viewStateFlow.update {
                it.copy(
                    bookable = entity,
                    project = relatedProject,
                    entityName = name,
                    hasCustomerAddress = entity?.hasAddress(),
                    customerAddress = entity?.readableAddress(),
                    linkedProject = projectForRequest,
                    entityStartDate = day,
                    customer = customer,
                    associatedWos = fetchAssociatedWos(entity),
                    resourcesNames = resourceNames,
                    employeeNames = teamNames,
                    contacts = projectContacts ?: emptyList(),
                    appointmentCount = contactEventCount.toInt(),
                    breadcrumbs = breadcrumbs,
                    documents = fetchDocuments(entity),
                    participants = participants?.toMutableList(),
                    isLoadingBookable = false
                )
            }
        }.launchIn(viewModelScope)

        // These loaders start only after the collector above has been attached.
        loadOversizes()
        loadRoomStructure()
        loadFiles()
        syncEntity()
        setLinkedWorkingOrderCount()
        setScaffoldCount()
    }

    /**
     * Only project bookables have associated working orders, looked up by the project's ktr; every
     * other case returns null.
     */
    private suspend fun fetchAssociatedWos(entity: BookableEntity?): List<WorkingOrderEntry>? {
        return when (entity) {
            is ProjectBookable -> workingOrderRepo.fetchExternalForProject(
                entity.ktr
            )

            else -> null
        }
    }

    private suspend fun fetchDocuments(entity: BookableEntity?): List<DocumentEntry>? {
        // Document keys come from the emitted entity rather than from the constructor's relKeys.
        val keysForApi = entity?.let { RelKeys.fromBookable(it) }
        return keysForApi?.let {
            documentRepo.fetchDocumentsFor(it)
        }
    }

    private fun loadFiles() {
        // Every emission replaces serverFiles completely.
        fileRepo.getForRelKeysTransitiveLive(relKeys).asFlow().onEach {
            viewStateFlow.update { current ->
                current.copy(serverFiles = it)
            }
        }.launchIn(viewModelScope)

        fileRepo.getPhotosForRelKEysTransitiveLive(relKeys).asFlow().onEach {
            // Raw measurement files are filtered out, so ownFiles holds only the remaining photos.
            val photos = it.filter { file ->
                !file.isRawMeasurement
            }
            viewStateFlow.update { current ->
                current.copy(ownFiles = photos)
            }
        }.launchIn(viewModelScope)

        // The download starts only after both live collectors are attached, so files it persists
        // can reach the state.
        refreshFiles()
    }

    private fun loadRoomStructure() {
        if(!relKeys.isProject) return
        viewModelScope.launch {
            // stateIn with no initial value suspends until the bookable emits for the first time,
            // so project is read from that first emission.
            val project = bookableLiveData.asFlow().stateIn(viewModelScope).value.let { entity ->
                when (entity) {
                    is ProjectBookable -> entity.project
                    else -> null
                }
            }

            // Sub projects are only synced for projects that are part of a project hierarchy
            if (project?.isSubProject == true || project?.hasSubProjects == true) {
                viewStateFlow.update { current ->
                    current.copy(isLoadingRoomStructure = true)
                }
                // isLoadingRoomStructure is set to true only for the length of this sync.
                projectRepo.syncSubProjectsFor(relKeys.relKey1)
                viewStateFlow.update { current ->
                    current.copy(isLoadingRoomStructure = false)
                }
            }

        }
    }

    private fun setLinkedScaffold(entity: BookableEntity) {
        // Only working orders have a linked scaffold; other bookables return without launching
        // anything.
        val workingOrder = (entity as? WoBookable)?.wo ?: return

        viewModelScope.launch {
            loadLinkedScaffold(workingOrder)
        }
    }

    private fun setLinkedWorkingOrderCount() {
        if(!relKeys.isProject) return
        workingOrderRepo.getAllByProjectLive(relKeys.relKey1).asFlow().onEach {
            // For example, with 5 orders of which 2 have a linked scaffold, this gives
            // nonLinkedWorkingOrderCount 3 and totalWorkingOrderCount 5.
            val nonLinkedWos = it.count { wo -> !wo.hasLinkedScaffold() }
            viewStateFlow.update { current ->
                current.copy(
                    nonLinkedWorkingOrderCount = nonLinkedWos,
                    totalWorkingOrderCount = it.size
                )
            }
        }.launchIn(viewModelScope)

    }

    private fun setInfoAndAddress(value: BookableEntity) {

        viewStateFlow.update {
            // Non-project bookables get empty strings for info and address, which clears any
            // earlier value.
            it.copy(
                info = (value as? ProjectBookable)?.project?.info ?: "",
                constructionSiteAddress = (value as? ProjectBookable)?.project?.readableAddress
                    ?: ""
            )
        }
    }




    private fun setScaffoldCount() {
        if(!relKeys.isProject) return
        scaffoldRepo.getAllByProjectLive(relKeys.relKey1).asFlow().onEach {
            // A scaffold counts as a base scaffold when rvteilaufnr and rvuaufnr are both 0, and
            // as a version otherwise; for (0,0), (0,2) and (1,0) this gives 1 and 2, so the two
            // counts always add up to the list size.
            val scaffoldsCount = it.orEmpty().count { scaffold -> scaffold.rvteilaufnr == 0 && scaffold.rvuaufnr == 0 }
            val installedScaffolds = it.orEmpty().count { scaffold -> scaffold.rvteilaufnr != 0 || scaffold.rvuaufnr != 0 }
            viewStateFlow.update { current ->
                current.copy(
                    scaffoldsCount = scaffoldsCount,
                    scaffoldsVersionsCount = installedScaffolds
                )
            }
        }.launchIn(viewModelScope)
    }

    private fun updateMain(entity: BookableEntity) {
        // Only working orders carry a task; every other type writes null.
        val task = (entity as? WoBookable)?.wo?.task

        viewStateFlow.update {
            it.copy(
                shortDescription = entity.kurztext,
                description = entity.langtext,
                plannedStart = entity.woStartTime,
                plannedEnd = entity.woEndTime,
                task = task
            )
        }
    }

    /**
     * The defaults read the current state, so a caller can pass only heads or only isLoading and
     * the other value stays as it is.
     */
    fun setOversizeState(
        heads: List<OversizesHeadEntry>? = viewStateFlow.value.oversizeState.oversizeHeads,
        isLoading: Boolean = viewStateFlow.value.oversizeState.isLoading
    ) {
        // copy is called with positional arguments, so the oversize state's first two constructor
        // parameters must stay heads and then the loading flag.
        val newOversizeState = viewStateFlow.value.oversizeState.copy(heads, isLoading)
        viewStateFlow.update { current ->
            current.copy(oversizeState = newOversizeState)
        }
    }

    private fun fetchForRelKeys(relKeys: RelKeys) =
        liveData(viewModelScope.coroutineContext) {
            // The liveData block runs while the LiveData has an active observer, in
            // viewModelScope's context.
            emitForRelKeys(relKeys, this@DetailFragmentViewModel)
        }

    fun fetchProject(relKeys: RelKeys) = projectRepo.fetchByIdLive(relKeys.relKey1)
        .mapAwait {
            // If nothing is stored locally, the project is synced by relKey1 before being wrapped
            // as a bookable.
            val project = it ?: projectRepo.syncById(relKeys.relKey1)
            BookableEntity.from(project)
        }

    fun fetchWorkingOrder(relKeys: RelKeys) =
        workingOrderRepo.fetchByIdLive(relKeys.compoundKey).mapAwait {
            // Same fallback as fetchProject, but keyed by compoundKey and synced through
            // syncByKeys.
            val wo = it ?: workingOrderRepo.syncByKeys(relKeys)
            BookableEntity.from(wo)
        }

    private fun loadOversizes() =
        viewModelScope.launch {
            // Quotation requests have no oversizes, so neither loading nor syncing happens for
            // them.
            if (relKeys.isQuotationRequest) return@launch

            val oversizesLiveData = if (!relKeys.isProject) {
                oversizesRepo.getOversizesLiveData(relKeys, null)
            } else {
                // For a project with no local record the coroutine ends here, with no collection
                // and no sync.
                val project = projectRepo.fetchById(relKeys.relKey1) ?: return@launch

                oversizesRepo.getOversizesTransitiveLive(relKeys, project, null)
            }
            // The collection runs as a child of this coroutine, and every emission also sets
            // isLoading to false, even while the sync below is still running.
            oversizesLiveData.asFlow().onEach { oversizes ->
                setOversizeState(oversizes, false)
            }.launchIn(this)

            setOversizeState(isLoading = true)
            oversizesRepo.syncOversizes(relKeys)
            setOversizeState(isLoading = false)
        }

    private fun syncEntity() = viewModelScope.launch {
        // This waits for the first emitted bookable, like loadRoomStructure does.
        val entity = bookableLiveData.asFlow().stateIn(viewModelScope).value
        entity?.run{
            when (entity) {
                is ProjectBookable -> {
                    // Projects inside a hierarchy are skipped here; their sub projects are synced
                    // by loadRoomStructure instead.
                    if (!entity.project.hasSubProjects && !entity.project.isSubProject) {

                        projectRepo.syncByKeys(
                            relKeys = entity.relKeys,
                            year = entity.projectYear()
                        )
                    }
                }
                is WoBookable -> {
                    workingOrderRepo.syncByKeys(entity.relKeys)
                }
                is RequestBookable -> {
                    quotationRepo.syncByKeys(entity.relKeys)
                }
            }
        }
    }

    fun getViewState() = viewStateLiveData

    fun markTypeAsSeen(type: NotificationBubbleType) = viewModelScope.launch {
        // bookableLiveData.value is null until the first emission arrives, and then nothing is
        // marked as seen.
        val project = (bookableLiveData.value as? ProjectBookable)?.project ?: return@launch
        // The repository call is skipped when there are no notifications of this type.
        if (project.notificationsCountFor(type) > 0) {
            projectRepo.markAsSeenFor(
                relKeys.relKey1,
                type
            )
        }
    }

    fun refreshFiles() {
        viewModelScope.launch {
            viewStateFlow.update { it.copy(isLoadingMedia = true) }
            // Keys of any other type download nothing, but isLoadingMedia is still set and then
            // cleared.
            when (relKeys) {
                is RelKeys.Project -> downloadAndPersistMediaFor(relKeys, 1)
                is RelKeys.WorkingOrder -> downloadAndPersistMediaFor(relKeys)
                is RelKeys.QuotationRequest -> downloadAndPersistMediaFor(relKeys)
                else -> Unit
            }
            viewStateFlow.update { it.copy(isLoadingMedia = false) }
        }
    }

}
