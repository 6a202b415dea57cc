/*
 * Turns a list of map queries into map markers. Setting queryValues in init triggers the
 * switchMap. That runs a liveData block in the ViewModel's coroutine context, which emits Loading,
 * fetches and filters project entries, and then emits Loaded with all markers collected.
 */
package de.velnenia.scaffolding.app.ui.gpsEntityMap

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope

import de.velnenia.scaffolding.app.database.documentation.RelType
import de.velnenia.scaffolding.app.features.project.ProjectRepository

class GpsEntityViewModel(
    types: List<QueryValues>,
    private val projectRepo: ProjectRepository
) :
    ViewModel() {

    private val queryValues = MutableLiveData<List<QueryValues>>()

    val entities: LiveData<GpsEntityState> = queryValues.switchMap { queryValues ->
        liveData(context = viewModelScope.coroutineContext) {
            emit(GpsEntityState.Loading)

            val elements: MutableList<EntityMarker> = mutableListOf()

            queryValues.forEach {
                // Only the Project relation type yields markers. Any other type adds an empty
                // list, so queries of other types alone end in Loaded with no markers.
                elements += when (it.relType) {
                    // Entries without both latitude and longitude are skipped, since they cannot
                    // be placed on the map.
                    RelType.Project -> when(it) {
                        is QueryValues.All -> projectRepo.fetchAllExternal()
                        is QueryValues.Partial -> projectRepo.fetchByIds(it.ids)
                    }.mapNotNull { projectEntry ->
                        if(projectEntry.gpsLat != null && projectEntry.gpsLong != null) EntityMarker.ProjectMarker(projectEntry)
                        else null
                    }
                    else -> listOf()
                }
            }
            emit(GpsEntityState.Loaded(elements))
        }
    }

    init {
        // This first assignment starts the initial load.
        queryValues.value = types
    }
}
