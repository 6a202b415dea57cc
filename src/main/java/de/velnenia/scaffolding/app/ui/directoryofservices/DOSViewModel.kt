/*
 * Drives the directory-of-services screen. Each new DOSTrigger set by refresh, filter or search
 * passes through switchMap into the repository's fetchAll, and the resulting map of types to items
 * is paired with the set of expanded item ids in items. The repository reports download steps over
 * a shared channel, which progress turns into a running value. A timer re-emits the last sync time
 * so elapsedTime stays current, and onCleared stops it.
 */
package de.velnenia.scaffolding.app.ui.directoryofservices

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope

import de.velnenia.scaffolding.app.database.scaffolds.DOSRepository
import de.velnenia.scaffolding.app.database.scaffolds.DOSType
import de.velnenia.scaffolding.app.database.scaffolds.DirectoryOfService
import de.velnenia.scaffolding.app.database.scaffolds.DirectoryOfServiceItem
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.dialogs.ManualMeasurementInfo
import de.velnenia.scaffolding.app.utilities.Resource
import de.velnenia.scaffolding.app.utilities.SearchViewTimer
import de.velnenia.scaffolding.app.utilities.exceptionHandler
import de.velnenia.scaffolding.app.utilities.filterDelayed
import de.velnenia.scaffolding.app.utilities.extensions.mediatorLiveDataOf
import de.velnenia.scaffolding.app.utilities.extensions.toggle

import java.util.Timer

import kotlin.concurrent.fixedRateTimer

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.runBlocking

import livedata.mutableLiveData
import livedata.mutableLiveDataOf
import androidx.lifecycle.switchMap

import org.joda.time.DateTime

class DOSViewModel(
    dosRepository: DOSRepository
) : ViewModel() {

    private val repository = dosRepository
    private val coroutineExceptionHandler: CoroutineExceptionHandler by exceptionHandler()

    private val elapsedTimeTrigger = mutableLiveData<Boolean>()
    private val searchTimer = SearchViewTimer()

    private var trigger = mutableLiveData<DOSTrigger>()
    private var query = ""
    val measurementInfo: MutableLiveData<ManualMeasurementInfo> = mutableLiveData()

    private var downloadProgress = DownloadProgress()

    /**
     * Every fetchAll call gets this channel, and consumeAsFlow allows only one collector, so
     * progress is its only reader.
     */
    private val progressChannel = Channel<ProgressMessage>()
    val progress: LiveData<Int> = progressChannel.consumeAsFlow()
        .onEach {
            // SetMaxProgress sets the total and IncreaseProgress advances the count. Each message
            // then emits downloadProgress.progress from whichever instance refresh last installed.
            when (it) {
                is ProgressMessage.SetMaxProgress -> downloadProgress.total = it.max
                ProgressMessage.IncreaseProgress -> downloadProgress.increase()
            }
        }
        .map { downloadProgress.progress }
        .asLiveData()

    val lastSynced: MediatorLiveData<DateTime> = mediatorLiveDataOf(Prefs.lastSyncDOS)
    /**
     * Each timer tick re-reads lastSynced, so observers get the timestamp again and can recompute
     * the elapsed time.
     */
    val elapsedTime: LiveData<DateTime?> = elapsedTimeTrigger.map {
        this.lastSynced.value
    }

    var filterValues = FilterValues()

    /**
     * Passes the trigger's fields to the repository, together with the progress channel and a
     * scope that routes uncaught errors to coroutineExceptionHandler.
     */
    fun fetchAll(trigger: DOSTrigger): LiveData<Resource<Map<DOSType, List<DirectoryOfServiceItem>>>> {
        return repository.fetchAll(
            trigger.skipDownload,
            trigger.query,
            trigger.filter,
            progressChannel,
            viewModelScope + coroutineExceptionHandler
        )
    }

    /**
     * Filtering never downloads. It reloads with the stored query, so search and filter apply
     * together.
     */
    fun filter(selected: FilterValues) {
        filterValues = selected
        trigger.value = DOSTrigger(true, query, filterValues)
    }

    private val expandedIds = mutableLiveDataOf<Set<String>>(mutableSetOf())

    /**
     * When the trigger changes, switchMap drops the previous fetch's LiveData, so only the latest
     * request's results reach items.
     */
    private val dosTypeToItems = trigger.switchMap { dosTrigger -> fetchAll(dosTrigger) }

    /**
     * combine emits only once both sources have a value. expandedIds starts as an empty set, so
     * the first fetched result arrives with no ids expanded.
     */
    val items = dosTypeToItems.asFlow().combine(expandedIds.asFlow()) { diabetesTypToItems, ids ->
        diabetesTypToItems to ids
    }.asLiveData()

    /**
     * This runs after trigger and the switchMap above are set up, so the first load, with
     * skipDownload true, reaches items.
     */
    init {
        refresh(true)
    }

    // Re-emits the last sync time every 15 seconds so the elapsed time display stays current.
    private val refreshTimer: Timer =
        fixedRateTimer(period = 15000L) {
            // Uses postValue because the timer runs on its own thread.
            elapsedTimeTrigger.postValue(true)
        }

    override fun onCleared() {
        super.onCleared()
        // Stops the timer thread, which would otherwise keep posting after the ViewModel is
        // cleared.
        refreshTimer.cancel()
    }

    /**
     * Defaults to a full download. A fresh DownloadProgress restarts the count before the new
     * fetch reports.
     */
    fun refresh(skipDownload: Boolean = false) {
        downloadProgress = DownloadProgress()
        trigger.value = DOSTrigger(skipDownload, query, filterValues)
    }

    fun fetchHeads(): List<DirectoryOfService> {
        // Blocks the calling thread until the heads are loaded.
        return runBlocking(viewModelScope.coroutineContext) {
            repository.fetchAllHeads()
        }
    }

    /**
     * Returns the Job so callers can wait for the insert or cancel it.
     */
    fun insert(dos: List<DirectoryOfService>): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            repository.insertHeads(dos)
        }
    }

    fun search(query: String) {
        // Only the last query typed within 350 ms triggers a reload. The query is stored so later
        // refresh and filter calls keep it.
        filterDelayed(query, searchTimer, 350L) {
            this.query = it
            trigger.postValue(DOSTrigger(true, it, filterValues))
        }
    }

    fun setMeasurementInfo(info: ManualMeasurementInfo) {
        measurementInfo.postValue(info)
    }

    fun toggleExpandState(dosItemId: String) {
        // Sets a new copied set instead of mutating the current one, so LiveData emits and combine
        // sees a change. A null value stays null.
        expandedIds.value = expandedIds.value?.toMutableSet()?.toggle(dosItemId)
    }

}
