/*
 * Holds the booking sequences for one employee and day while hours are added, edited and deleted,
 * and pushes those changes to the server. Persisted hours are loaded through persistedEventsSource
 * and filtered into persistedEvents, while local changes are written to sessionEventsSource;
 * events merges both streams, and hasUnsyncedChanges derives from it. Edits and deletions are only
 * queued until syncEvents posts unsynced sequences, then removes deleted ones, then refreshes the
 * repository cache.
 */
package de.velnenia.scaffolding.app.ui.addEdithours.list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope

import livedata.mutableLiveDataOf

import de.velnenia.bookingsequence.BookingSequenceState
import de.velnenia.scaffolding.app.features.project.ProjectRepository
import de.velnenia.scaffolding.app.features.workingOrder.WorkingOrderRepository
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.ui.addEdithours.AddEditHoursRepository
import de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventEntry
import de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventState
import de.velnenia.scaffolding.app.ui.hoursoverview.network.TimeEventParams
import de.velnenia.scaffolding.app.utilities.Resource
import de.velnenia.scaffolding.app.utilities.Resource.Companion.error
import de.velnenia.scaffolding.app.utilities.Resource.Companion.loading
import de.velnenia.scaffolding.app.utilities.Resource.Companion.success
import de.velnenia.scaffolding.app.utilities.extensions.isNotNullOrEmpty
import de.velnenia.scaffolding.app.utilities.extensions.mediatorLiveDataOf

internal class EditHoursViewModel(
    private val params: AddEditHoursListUI.Companion.Params,
    private val hoursRepo: AddEditHoursRepository,
    val woRepo: WorkingOrderRepository,
    val projectRepo: ProjectRepository
) : ViewModel() {

    /**
     * Deletions wait here until syncDeletedEvents succeeds or discardUnsyncedChanges runs; a
     * failed removal keeps them for the next attempt.
     */
    private var pendingDeleteEvents: MutableList<BookingSequenceWrapper> = mutableListOf()

    // List of events that are in edit state.
    var editedCache: MutableList<BookingSequenceWrapper> = mutableListOf()
        private set

    // List of BookingSequences that exist in Memory
    private val sessionEventsSource: MutableLiveData<Resource<List<BookingSequenceWrapper>>> = mutableLiveDataOf(Resource.success(emptyList()))
    private val sessionEvents = sessionEventsSource

    // List of BookingSequences that are persisted.
    private val persistedEventsSource = liveData<Resource<List<TimeEventEntry>>>(viewModelScope.coroutineContext) {
        // Emit the loading state first
        emit(loading())

        val day = params.date
        val employeeNo = params.employeeNo
        val hoursParams = TimeEventParams(employeeNo, date = day)

        // try to respond with cached data if possible.
        hoursRepo.getHoursForParams(hoursParams)?.let { cache ->
            val flattenedCache = cache
                .sortedBy { it.start }.groupBy { it.staffKey() }.values.flatten()
            // Sorting before groupBy keeps each staff key's entries in start order, with groups
            // ordered by their first entry. For example, 9:00 (A), 8:00 (B) and 10:00 (B) become B
            // 8:00, B 10:00, A 9:00.
            emit(success(flattenedCache))
        }

        // Override Cache
        when (val response = hoursRepo.fetchHoursForParams(employeeNo, day)) {
            is ApiResponse.Success -> {
                // A successful fetch replaces the cached emission. On an error, the branch below
                // re-emits latestValue's data, so cached entries stay visible next to the message.
                val flattenedCache = response.body
                    .sortedBy { it.start }.groupBy { it.staffKey() }.values.flatten()
                emit(success(flattenedCache))
            }
            is ApiResponse.Error -> emit(error(latestValue?.data ?: emptyList(), response.message))
        }
    }

    /**
     * Loading and error emissions pass through as well, keeping their status and message.
     */
    private val persistedEvents: LiveData<Resource<List<BookingSequenceWrapper>>> = persistedEventsSource.map { response ->
        groupUncheckedSequences(response)
    }

    /**
     * [events] combines the in-memory session events with the persisted events.
     */
    val events = mediatorLiveDataOf(sessionEvents, persistedEvents)

    /**
     * Recomputed only when events emits. It is true for queued edits or deletions, or when the
     * session list is non-empty and differs from the persisted list.
     */
    val hasUnsyncedChanges: LiveData<Boolean> = events.map {
        editedCache.isNotEmpty() ||
            pendingDeleteEvents.isNotEmpty() ||
            ((sessionEvents.value?.data?.isNotNullOrEmpty() ?: false) &&
                (sessionEvents.value?.data != persistedEvents.value?.data))
    }

    private fun groupUncheckedSequences(
        resource: Resource<List<TimeEventEntry>>
    ): Resource<List<BookingSequenceWrapper>> {
        // Checked entries are dropped first. If none remain, or data is null, the result data is
        // null rather than empty. Invalid sequences are discarded, and the wrapper flag is set
        // only for OnGoing ones.
        val sequences = resource.data
            ?.filterNot { it.stateEnum == TimeEventState.Checked }
            ?.takeIf { it.isNotEmpty() }
            ?.let { convertHoursToBookingSequences(it, true) }
            ?.filterNot { (state, _) -> state == BookingSequenceState.Invalid }
            ?.flatMap { (state, sequences) ->
                sequences.map {
                    BookingSequenceWrapper(it, state == BookingSequenceState.OnGoing)
                }
            }

        return Resource(resource.status, sequences, resource.message)
    }

    private suspend fun syncDeletedEvents(): ApiResponse<String> {
        // Each pending wrapper is matched to a persisted one by bookingSequence equality and
        // contributes its tes. Wrappers with no persisted match add nothing to the removal.
        val mappedToEvents = pendingDeleteEvents.flatMap {
            persistedEvents.value?.data
                ?.find { publicEvent -> publicEvent.bookingSequence == it.bookingSequence }
                ?.bookingSequence?.let { s -> s.tes } ?: emptyList()
        }
        val removeResult = hoursRepo.removeEvents(mappedToEvents)
        if (removeResult is ApiResponse.Success) {
            pendingDeleteEvents.clear()
        }

        return removeResult
    }

    fun discardUnsyncedChanges() {
        // Once both queues are empty and the session list equals the persisted data,
        // hasUnsyncedChanges turns false at the next events emission.
        pendingDeleteEvents.clear()
        editedCache.clear()

        // resets the UI
        resetSessionEvents()
    }

    fun setSessionEvents(
        newSequences: Array<BookingSequenceWrapper>,
        oldSequences: List<BookingSequenceWrapper> = emptyList()
    ) {
        // The result is new sequences first, then the current combined list without oldSequences.
        val source = events.value?.data ?: emptyList()
        // The base is the combined events list. Every occurrence of each old sequence is removed,
        // so events [A, B, C] with new [X] and old [B] gives [X, A, C].
        sessionEventsSource.value = success(
            newSequences.toList() + (source - oldSequences)
        )
    }

    fun updateSessionEvents(oldEvent: BookingSequenceWrapper) {
        val source = events.value?.data ?: emptyList()
        // Only the first occurrence of oldEvent is removed from the combined list.
        sessionEventsSource.value = success(
            source - oldEvent
        )
    }

    private fun resetSessionEvents() {
        // Uses an empty list while persisted data is loading or absent.
        sessionEventsSource.value = success(persistedEvents.value?.data ?: emptyList())
    }

    fun addEditedCache(sequence: BookingSequenceWrapper) {
        editedCache.add(sequence)
    }

    fun addPendingDeleteEvent(event: BookingSequenceWrapper) {
        pendingDeleteEvents.add(event)
    }

    fun clearEditCache() = editedCache.clear()

    /**
     * 1. Create Booking Sequence
     * 2. Delete Entry
     * 3. Fetch HoursParams
     */
    @Suppress("USELESS_CAST")
    fun syncEvents(): LiveData<Resource<String>> = liveData(viewModelScope.coroutineContext) {
        emit(loading<String>() as Resource<String>) // required casting, so compiler can infer a generic type

        // 1. Create or Update Sequence
        val validEvents = sessionEvents
            .value
            ?.data
            ?.filterNot { it.bookingSequence.isSynced }
            ?.map { it.bookingSequence }
            .orEmpty()
        // Only session sequences not yet synced are posted, and an empty list is posted if the
        // session holds no data. A posting error stops the sync before any deletion.
        when (val postResult = hoursRepo.postBookingSequences(validEvents)) {
            is ApiResponse.Success -> Unit
            is ApiResponse.Error -> return@liveData emit(error(null, postResult.message))
        }

        // 2. Delete Entry
        val removeResult = syncDeletedEvents()
        // A deletion error stops before the refresh. On success, the cache for the same employee
        // and day is refreshed and the removal body is emitted.
        when (removeResult) {
            is ApiResponse.Error -> return@liveData emit(error(null, removeResult.message))
            is ApiResponse.Success -> {
                // 3. refresh cache
                hoursRepo.syncHoursForParams(params.employeeNo, params.date)
                emit(success(removeResult.body))
            }
        }
    }

}
