/*
 * Keeps scaffold records in a local DAO in step with a remote API and exposes them as suspend
 * lookups and LiveData streams. Writes and single downloads go to the API first and store only a
 * returned body locally. Sync gathers the scaffolds of every frame-contract project before one
 * bulk insert, and all reads go to the DAO. A Koin module registers the repository as a single
 * instance and declares the view models that receive it.
 */
package de.velnenia.scaffolding.app.features.scaffold

import androidx.lifecycle.LiveData
import androidx.lifecycle.switchMap
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.database.scaffolds.ScaffoldEntry
import de.velnenia.scaffolding.app.features.project.ProjectRepository
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.ui.scaffoldlists.ScaffoldDetailViewModel
import de.velnenia.scaffolding.app.ui.scaffoldlists.ScaffoldListViewModel
import de.velnenia.scaffolding.app.ui.scaffoldlists.ScaffoldViewModel
import de.velnenia.scaffolding.app.utilities.extensions.mediatorLiveDataOf
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

class ScaffoldRepository(private val dao: ScaffoldDao, private val api: ScaffoldApi, private val projectRepo: ProjectRepository) {

    /**
     * Returns the whole API response; only a non-null body is inserted, so a put without a body
     * leaves local data unchanged.
     */
    suspend fun putScaffold(scaffold: ScaffoldEntry) = api.put(scaffold).also { response -> response.bodyOrNull?.also { dao.insert(it) } }

    /**
     * Returns the fetched scaffold or null, storing it only when non-null.
     */
    suspend fun downloadBy(ktr: Long, intnr: Long) = api.fetchById(ktr, intnr).bodyOrNull.also { scaffold ->
        scaffold?.also { dao.insert(it) }
    }

    suspend fun sync() {
        val scaffolds = mutableListOf<ScaffoldEntry>()
        // Projects are fetched one after another, and the scaffolds are stored in a single insert
        // only after every fetch has returned.
        projectRepo.fetchAllFrameContract().onEach { project ->
            scaffolds += api.fetchByProject(project.ktr)
        }
        // With no frame-contract projects, this runs with an empty array.
        dao.insert(*scaffolds.toTypedArray())
    }

    suspend fun getAllByProject(projectKtr: Long) = dao.getByProject(projectKtr)

    fun getAllByProjectLive(projectKtr: Long) = dao.getByProjectLive(projectKtr)

    suspend fun getBy(ktr: Long, intnr: Long) = dao.getByIntnr(ktr, intnr)

    suspend fun getById(ktr: Long, scaffoldId: String) = dao.getById(ktr, scaffoldId)

    fun getByIdLive(ktr: Long, id: String) = dao.getByIdLive(ktr, id)

    companion object {
        val module: Module = module {
            single {
                // The first get() resolves the DAO's own dependency, and the last resolves the
                // ProjectRepository.
                ScaffoldRepository(ScaffoldDaoRealm(get()), ScaffoldApiFuel, get())
            }
            // Koin passes the destructured values in as injection parameters, in this order.
            viewModel { (projectNo: Long, scaffoldId: String) -> ScaffoldViewModel(projectNo, scaffoldId, get()) }
            viewModel { (params: ActivityState.ScaffoldDetailParams) -> ScaffoldDetailViewModel(params, get(), get(), get(), get(), get(), get()) }
            viewModel { (projectNo: Long) -> ScaffoldListViewModel(projectNo, get(), get()) }
        }
    }

    // Feeds the scaffolds of every external frame contract project into one mediator.
    fun getAllLive(): LiveData<List<ScaffoldEntry>> =
        projectRepo.fetchAllExternalLive().switchMap { projects: List<ProjectEntry> ->
            val projectList = projects.filter { it.isFrameContract }
            // Each source stores its own project's list, and observers see the scaffolds of all
            // projects combined. With no frame-contract projects, nothing is
            // ever emitted.
            mediatorLiveDataOf<List<ScaffoldEntry>>().also { mediatorLiveData ->
                val byProject = mutableMapOf<Long, List<ScaffoldEntry>>()
                projectList.forEach { project ->
                    mediatorLiveData.addSource(dao.getByProjectLive(project.ktr)) {
                        // A null emission becomes an empty list, so that project adds nothing. For
                        // example, projects with 3 and 0 scaffolds emit 3 combined entries.
                        byProject[project.ktr] = it.orEmpty()
                        mediatorLiveData.value = byProject.values.flatten()
                    }
                }
            }
        }
}
