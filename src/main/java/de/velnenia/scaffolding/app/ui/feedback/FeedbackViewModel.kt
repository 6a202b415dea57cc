/*
 * Holds the feedback screen's state as LiveData and turns the repository's stream of Resource
 * results into state changes. Every helper copies the current state and changes only a few fields.
 * As a result, issues survive a failure, and an error survives cached or network results until the
 * next Loading. refresh collects the stream in viewModelScope, which ends with the ViewModel.
 */
package de.velnenia.scaffolding.app.ui.feedback

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import livedata.mutableLiveDataOf

import de.velnenia.scaffolding.app.database.FeedbackIssueEntry
import de.velnenia.scaffolding.app.features.feedback.FeedbackRepository
import de.velnenia.scaffolding.app.features.feedback.Resource

import kotlinx.coroutines.launch

class FeedbackViewModel(private val repository: FeedbackRepository) : ViewModel() {

    /**
     * Starts from a default state, so the copies below have a value to work on; if value were
     * null, each update would do nothing.
     */
    private val mutableState: MutableLiveData<FeedbackViewState> = mutableLiveDataOf(FeedbackViewState())
    val state: LiveData<FeedbackViewState>
        get() = mutableState

    private fun showIssues(list: List<FeedbackIssueEntry>) {
        mutableState.value = mutableState.value?.copy(issues = list, isLoading = false)
    }

    // Cached entries are shown while the network request is still running.
    private fun showCachedIssues(list: List<FeedbackIssueEntry>) {
        mutableState.value = mutableState.value?.copy(issues = list, isLoading = true)
    }

    private fun showError(message: String) {
        mutableState.value = mutableState.value?.copy(isLoading = false, errorMessage = message)
    }

    private fun showLoading() {
        mutableState.value = mutableState.value?.copy(isLoading = true, errorMessage = "")
    }

    fun refresh() {
        viewModelScope.launch {
            repository.fetchFeedbackIssues().collect {
                when (it) {
                    is Resource.Loading -> showLoading()
                    is Resource.Failure -> showError(it.reason)
                    is Resource.Success.FromCache -> showCachedIssues(it.data)
                    is Resource.Success.FromNetwork -> showIssues(it.data)
                }
            }
        }
    }
}
