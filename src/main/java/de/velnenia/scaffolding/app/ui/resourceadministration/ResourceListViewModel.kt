/*
 * Exposes a resource list that reloads each time a new RTrigger is set. filter and search store
 * their part of the request in state or query. Each trigger they emit reuses the other stored
 * part, and refresh emits one built from both stored values. switchMap then points items at the
 * repository LiveData for that trigger. Only refresh can ask for a download; filter and search
 * always skip it.
 */
package de.velnenia.scaffolding.app.ui.resourceadministration

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope

import livedata.LiveDataFactory

import de.velnenia.scaffolding.app.database.ResourceEntry
import de.velnenia.scaffolding.app.database.ResourceState
import de.velnenia.scaffolding.app.features.resource.ResourceRepository
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.utilities.Resource
import de.velnenia.scaffolding.app.utilities.SearchViewDelayMs
import de.velnenia.scaffolding.app.utilities.SearchViewTimer
import de.velnenia.scaffolding.app.utilities.filterDelayed

class ResourceListViewModel(private val repo: ResourceRepository) : ViewModel() {

    private var query: String = ""
    private var trigger: MutableLiveData<RTrigger> = LiveDataFactory.create()
    private val searchTimer = SearchViewTimer()
    /**
     * The initial filter comes from Prefs.lastResourceState, and filter() does not write it back.
     */
    private var state: ResourceState = Prefs.lastResourceState

    /**
     * Each new trigger replaces the previously observed repository source.
     */
    val items: LiveData<Resource<List<ResourceEntry>>> =
        trigger.switchMap { trigger -> fetch(trigger) }

    fun fetch(trigger: RTrigger): LiveData<Resource<List<ResourceEntry>>> {
        return repo.fetchResources(trigger.skipDownload, trigger.query, trigger.filter, viewModelScope)
    }

    fun filter(selected: ResourceState) {
        state = selected
        trigger.value = RTrigger(skipDownload = true, query, selected)
    }

    fun refresh(skipDownload: Boolean = false) {
        trigger.value = RTrigger(skipDownload, query, state)
    }

    /**
     * query is stored only inside the filterDelayed callback, so a filter or refresh before it
     * runs still uses the old query.
     */
    fun search(query: String) {
        filterDelayed(query, searchTimer, SearchViewDelayMs) {
            this.query = it
            trigger.postValue(RTrigger(skipDownload = true, it, state))
        }
    }
}
