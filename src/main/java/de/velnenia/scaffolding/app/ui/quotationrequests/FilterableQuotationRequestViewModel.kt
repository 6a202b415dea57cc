/*
 * Turns the repository's live list of quotation requests into a searchable screen state. The list
 * and a search trigger are combined, and each emission is filtered by the query, mapped to UI
 * items and stored in a state flow that the UI reads as LiveData. The search method feeds the
 * trigger through a debounced callback.
 */
package de.velnenia.scaffolding.app.ui.quotationrequests

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope

import de.velnenia.scaffolding.app.database.QuotationRequestEntry
import de.velnenia.scaffolding.app.features.quotationRequest.QuotationRequestRepository
import de.velnenia.scaffolding.app.utilities.debounce
import de.velnenia.scaffolding.app.utilities.filterBySearchAwait

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update

class FilterableQuotationRequestViewModel(
    private val quotationRepo: QuotationRequestRepository
) : ViewModel() {

    /**
     * Starts with no items and isLoading true; the first combined emission clears the loading
     * flag.
     */
    private val uiState = MutableStateFlow(QuotationStateUI())

    private val quotationState = uiState.asLiveData()

    /**
     * This must be declared before the init block, which reads it. Its initial value lets combine
     * emit as soon as the repository delivers its first list.
     */
    private val refreshTrigger = MutableStateFlow(RefreshTrigger())

    init {
        // Re-filter the stored requests whenever the data or the search query changes
        quotationRepo.fetchAllLive().asFlow()
            .combine(refreshTrigger) { entries, trigger ->
                entries.orEmpty().filterBySearchAwait(trigger.searchQuery, QuotationRequestEntry::searchRepr)
            }
            .onEach { entries ->
                uiState.update { state ->
                    state.copy(
                        items = entries.map { entryDb ->
                            QuotationUiItem.fromQuotationEntry(entryDb)
                        },
                        isLoading = false
                    )
                }
            }
            .launchIn(viewModelScope)
    }

    fun getQuotationStateUI(): LiveData<QuotationStateUI> = quotationState

    /**
     * A state flow does not re-emit a value equal to its current one, so setting the same query
     * again causes no re-filter.
     */
    private val debouncedSearch = debounce<String>(scope = viewModelScope) { query ->
        refreshTrigger.value = refreshTrigger.value.copy(searchQuery = query)
    }

    fun search(query: String) {
        debouncedSearch(query)
    }

}
