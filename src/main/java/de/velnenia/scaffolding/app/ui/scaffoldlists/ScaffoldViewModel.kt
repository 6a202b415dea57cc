/*
 * Exposes one scaffold entry and the progress of saving it to the UI as LiveData built from one
 * MutableStateFlow. On creation it subscribes to the repository's live entry, ending the loading
 * flag and storing each emitted entry. putScaffold marks the edit InProgress, waits for the
 * repository, then records Finished with the error message or null. Both paths copy the current
 * ViewState, so each update keeps the fields the other path set.
 */
package de.velnenia.scaffolding.app.ui.scaffoldlists

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import de.velnenia.scaffolding.app.database.scaffolds.ScaffoldEntry
import de.velnenia.scaffolding.app.features.scaffold.ScaffoldRepository
import de.velnenia.scaffolding.app.rest.ApiResponse
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class ScaffoldViewModel(
    private val entryId: Long,
    private val scaffoldId: String,
    private val repository: ScaffoldRepository
): ViewModel() {

    /**
     * Starts in loading with no edit running; both state fields change only through copy on this
     * flow.
     */
    private val mutableViewState = MutableStateFlow(
        ScaffoldViewModel.ViewState(
            loadingEntity = true,
            editingResult = EditScaffoldResult.Idle
        )
    )
    val viewState: LiveData<ViewState> = mutableViewState.asLiveData()

    init {
        // Collected in viewModelScope, so it stops when the ViewModel is cleared; every later
        // emission replaces scaffold again.
        repository.getByIdLive(entryId, scaffoldId)
            .asFlow()
            .onEach { entry ->
                mutableViewState.value = mutableViewState.value.copy(
                    loadingEntity = false,
                    scaffold = entry
                )
            }.launchIn(this.viewModelScope)
    }

    /**
     * Returns the Job so a caller can wait for or cancel the save; cancelling before the
     * repository returns leaves editingResult at InProgress.
     */
    fun putScaffold(scaffold: ScaffoldEntry): Job = viewModelScope.launch {
        mutableViewState.value = mutableViewState.value.copy(
            editingResult = EditScaffoldResult.InProgress
        )

        val result = repository.putScaffold(scaffold)

        // A Finished result with a null message means Success; an Error carries its message
        // through.
        mutableViewState.value = mutableViewState.value.copy(
            editingResult = EditScaffoldResult.Finished(
                when (result) {
                    is ApiResponse.Error -> result.message
                    is ApiResponse.Success -> null
                }
            )
        )
    }

    data class ViewState(
        val loadingEntity: Boolean,
        val scaffold: ScaffoldEntry? = null,
        val editingResult: EditScaffoldResult
    )
}
