/*
 * Backs a document-list filter dialog. It holds the current filter selection, turns that selection
 * into a stream of per-filter UI states, and supplies the item lists that the pickers search.
 * filterData starts from the dialog parameters or an empty filter, and each new value re-runs the
 * selectedFilter block. That block emits date, authors, schema, sub-project and label states in
 * that order, looking up names in the repositories. The fetch methods read the same repositories
 * and pair each list with the selection now held in filterData, so a picker can open on the
 * existing choice.
 */
package de.velnenia.scaffolding.app.ui.documentation

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope

import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.database.toSearchableIem
import de.velnenia.scaffolding.app.database.toSearchableItem
import de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationSchemaEntry
import de.velnenia.scaffolding.app.database.documentation.RelType
import de.velnenia.scaffolding.app.database.documentation.toSearchableItem
import de.velnenia.scaffolding.app.database.labels.LabelEntry
import de.velnenia.scaffolding.app.database.labels.toSearchableItem
import de.velnenia.scaffolding.app.database.labels.toSearchableTwoLineItems
import de.velnenia.scaffolding.app.features.document.DocumentRepository
import de.velnenia.scaffolding.app.features.employee.EmployeeRepository
import de.velnenia.scaffolding.app.features.label.LabelRepository
import de.velnenia.scaffolding.app.features.project.ProjectRepository
import de.velnenia.scaffolding.app.ui.dialogs.SearchableItem
import de.velnenia.scaffolding.app.ui.dialogs.SearchableTwoLineItem
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState
import de.velnenia.scaffolding.app.utilities.toHumanReadable
import de.velnenia.scaffolding.app.utilities.extensions.isNotNullOrEmpty

import org.joda.time.DateTime

/**
 * The relKeys in state set the scope for schema and label lookups and decide whether sub-projects
 * are loaded at all.
 */
class DocumentFilterViewModel(
    private val state: DialogState.DocumentListFilter,
    private val projectRepo: ProjectRepository,
    private val labelRepo: LabelRepository,
    private val employeeRepo: EmployeeRepository,
    private val documentRepo: DocumentRepository
): ViewModel() {

    /**
     * Falls back to an empty filter when the dialog parameters carry none; setting a new value
     * here is what triggers selectedFilter.
     */
    val filterData = MutableLiveData(state.params.filterData ?: DocumentListFilterData.emptyFilterData())


    /**
     * switchMap drops the previous builder whenever filterData changes, so only emits for the
     * latest selection reach observers. The builder uses viewModelScope's context, so it stops
     * once the ViewModel is cleared.
     */
    val selectedFilter = filterData.switchMap {
        liveData(viewModelScope.coroutineContext) {
            // A missing start or end shows the current time in its label, while dateTimeRange
            // itself is passed through unchanged, possibly null.
            emit(
                FilterUiState.DateFilter(
                    formattedStart =  it.dateTimeRange?.start?.toHumanReadable() ?: DateTime.now().toHumanReadable(),
                    formattedEnd =  it.dateTimeRange?.end?.toHumanReadable() ?: DateTime.now().toHumanReadable(),
                    dateTimeRange = it.dateTimeRange
            ))
            // AUTHORS FILTER
            if(it.selectedAuthorsIds.isNotNullOrEmpty()){
                // Reached only after the ids check above passes; the ids go as one array, as
                // fetchByPnrs takes a LongArray.
                val employees = employeeRepo.fetchByPnrs(it.selectedAuthorsIds!!.toLongArray())
                emit(FilterUiState.AuthorsFilter(employees.toSearchableItem().extractText))
            } else {
                emit(FilterUiState.AuthorsFilter(listOf()))
            }

            // SCHEMA ID FILTER
            if(it.selectedSchemaIds.isNotNullOrEmpty()) {
                // The full schema list for the relation type is narrowed to the selected ids; a
                // selected id with no matching schema is simply dropped.
                val schema = documentRepo.fetchSchemas(state.params.relKeys.relType)
                    .filter { schema -> schema.id in (it.selectedSchemaIds ?: listOf()) }
                emit(FilterUiState.SchemaFilter(schema.toSearchableItem().extractText))
            } else {
                emit(FilterUiState.SchemaFilter(listOf()))
            }

            // SUB PROJECT KTR FILTER
            val subProjects = if(state.params.relKeys.isProject) {
                projectRepo
                    .fetchById(state.params.relKeys.relKey1)
                    ?.childrenTransitive() ?: listOf()
            } else {
                listOf()
            }
            // The flag is false only when no sub-projects exist, either because the relation is
            // not a project or because the project has no transitive children. It stays true even
            // when nothing is selected.
            if(subProjects.isEmpty()) {
                emit(FilterUiState.SubProjectsFilter(listOf(), false))
            } else {
                // Sub-projects are matched by ktr against the selected ids, not by any other key.
                val filtered = subProjects.filter { project ->
                    project.ktr in (it.selectedSubProjectIds ?: listOf())
                }
                emit(FilterUiState.SubProjectsFilter(filtered.toSearchableIem().extractText, true))
            }

            // LABEL IDS FILTER
            if(it.selectedLabelIds.isNotNullOrEmpty()){
                // Labels are limited to documentation labels of the dialog's relation type before
                // they are matched by labelId.
                val labels = labelRepo.getAll(RelType.Documentation, state.params.relKeys.relType)
                    .filter { label ->
                        label.labelId in (it.selectedLabelIds ?: listOf())
                    }
                emit(FilterUiState.LabelFilter(labels.toSearchableItem().extractText))
            } else {
                emit(FilterUiState.LabelFilter(listOf()))
            }

        }
    }




    // SEARCHABLE DATA SOURCES ******************************************************

    suspend fun fetchEmployeeItems(): Pair<List<SearchableItem<EmployeeEntry>>, Long?> {
       // Only the first selected author id is returned as the preselection, even if the filter
       // holds several.
       return employeeRepo.fetchAllActive().toSearchableItem() to filterData.value?.selectedAuthorsIds?.firstOrNull()
    }

    suspend fun fetchLabelItems(): Pair<List<SearchableTwoLineItem<LabelEntry>>, List<Long>?> {
        val searchableItems = labelRepo
            .getAll(RelType.Documentation, state.params.relKeys.relType)
            .toSearchableTwoLineItems()
        // Unlike the other pickers, labels get the whole selected-id list, so several can start
        // out selected.
        return searchableItems  to filterData.value?.selectedLabelIds
    }

    suspend fun fetchSchemaItems(): Pair<List<SearchableItem<DynamicDocumentationSchemaEntry>>, Long?> {
        val schemas = documentRepo.fetchSchemas(state.params.relKeys.relType)
        // As with authors, only the first selected schema id is returned.
        return schemas.toSearchableItem() to filterData.value?.selectedSchemaIds?.firstOrNull()
    }

    /**
     * Repeats the sub-project lookup from selectedFilter and returns an empty list when the
     * relation is not a project.
     */
    suspend fun fetchSubProjectItems(): Pair<List<SearchableItem<ProjectEntry>>, Long?> {
        val subProjects = if(state.params.relKeys.isProject) {
            projectRepo
                .fetchById(state.params.relKeys.relKey1)
                ?.childrenTransitive() ?: listOf()
        } else {
            listOf()
        }
        return subProjects.toSearchableIem() to filterData.value?.selectedSubProjectIds?.firstOrNull()
    }

}
