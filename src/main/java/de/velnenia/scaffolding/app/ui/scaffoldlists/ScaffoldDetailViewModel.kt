/*
 * Builds the state for a scaffold detail screen from one live scaffold record and publishes it as
 * two LiveData streams, one for scaffold data and one for media. Each non-null emission of the
 * record re-reads the project, customer, linked security box, history and related working orders,
 * then pushes a Loaded state. A separate coroutine feeds two file flows into the media state and
 * runs a media download. Both pipelines write the shared mediaState, each changing only its own
 * fields.
 */
package de.velnenia.scaffolding.app.ui.scaffoldlists

import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import de.velnenia.scaffolding.app.database.SecurityBoxStateEntry
import de.velnenia.scaffolding.app.database.WorkingOrderEntry
import de.velnenia.scaffolding.app.database.scaffolds.ScaffoldEntry
import de.velnenia.scaffolding.app.features.customer.CustomerRepository
import de.velnenia.scaffolding.app.features.employee.EmployeeRepository
import de.velnenia.scaffolding.app.features.files.FilesRepository
import de.velnenia.scaffolding.app.features.label.LabelRepository
import de.velnenia.scaffolding.app.features.project.ProjectRepository
import de.velnenia.scaffolding.app.features.scaffold.ScaffoldRepository
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.network.projects.downloadAndPersistMediaFor
import de.velnenia.scaffolding.app.ui.workingorderlist.viewmodel.WoViewState
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class ScaffoldDetailViewModel(
    private val params: ActivityState.ScaffoldDetailParams,
    private val repo: ScaffoldRepository,
    private val fileRepo: FilesRepository,
    private val projectRepo: ProjectRepository,
    private val customerRepo: CustomerRepository,
    private val employeeRepo: EmployeeRepository,
    private val labelRepo: LabelRepository,
) : ViewModel() {

    /**
     * Written from three pipelines, so every write copies the current value to keep fields set by
     * the others.
     */
    private val mediaState = MutableStateFlow(ScaffoldMediaState())
    val mediaViewState = mediaState.asLiveData()

    /**
     * Stays Loading until the first non-null scaffold emission arrives.
     */
    private val scaffoldState = MutableStateFlow<ScaffoldViewState>(ScaffoldViewState.Loading)
    val scaffoldViewState = scaffoldState.asLiveData()

    init {
        repo.getByIdLive(
            params.keys.relKey1,
            params.scaffoldId
        ).asFlow().onEach {
            // A null emission leaves both states as they were.
            if (it == null) return@onEach
            val project = projectRepo.fetchById(it.ktr)
            // The lookup runs on the Main dispatcher with a default Realm instance, which use
            // closes once the lookup returns.
            val linkedSecurityBox = withContext(Dispatchers.Main) {
                Realm.getDefaultInstance()
                    .use { realm ->
                        SecurityBoxStateEntry.fetchLinkedSecurityBox(realm, it.ktr, it.id)
                    }
            }
            // With no project, -1 is passed as the customer id, and customerName is null when
            // getById finds nothing.
            val customerName = customerRepo.getById(project?.knr ?: -1)?.displayName
            val relatedWos = WorkingOrderEntry.fetchRelatedToScaffold(it.ktr, it.intnr)
            // The leader lookup gives one entry per working order, null when woLeader is unset.
            // zip pairs each entry back by index, so order and length are kept. For example, three
            // orders where the second has no leader give [e1, null, e3]. mapNotNull drops label
            // ids that getById cannot resolve.
            val woViewData = relatedWos.map { wo ->
                wo.woLeader?.let { woLeader ->
                    employeeRepo.fetchById(woLeader)
                }
            }.zip(relatedWos).map { (employee, wo) ->
                WoViewState(
                    wo = wo,
                    teamLeader = employee,
                    labels = wo.labelIds.mapNotNull { labelId ->
                        labelRepo.getById(labelId)
                    }
                )
            }

            // The media view gets the scaffold here, before the history fetch and the Loaded
            // scaffold state.
            mediaState.value = mediaState.value.copy(
                scaffold = it,
                isEntityLoading = false
            )

            val scaffoldHistory = ScaffoldEntry.fetchScaffoldHistory(
                scaffoldId = it.id,
                ktr = it.ktr,
            )
            scaffoldState.value = ScaffoldViewState.Loaded(
                scaffold = it,
                projectTitle = project?.title,
                customerName = customerName,
                linkedSecurityBox = linkedSecurityBox,
                historyItems = scaffoldHistory,
                relatedWosViewState = woViewData
            )
        }.launchIn(viewModelScope)

        // Each file flow runs as its own job in viewModelScope, so it keeps updating after the
        // download below finishes.
        viewModelScope.launch {
            fileRepo.getPhotosForScaffoldTransitiveFlow(params.keys)
                .onEach {
                    mediaState.value = mediaState.value.copy(
                        ownFiles = it
                    )
                }
                .launchIn(viewModelScope)

            fileRepo.getForScaffoldFlow(params.keys)
                .onEach {
                    mediaState.value = mediaState.value.copy(
                        serverFiles = it
                    )
                }
                .launchIn(viewModelScope)

            // `isMediaLoading` is true only while this download runs.
            mediaState.value = mediaState.value.copy(isMediaLoading = true)
            downloadAndPersistMediaFor(params.keys, 1)
            mediaState.value = mediaState.value.copy(isMediaLoading = false)
        }
    }
}
