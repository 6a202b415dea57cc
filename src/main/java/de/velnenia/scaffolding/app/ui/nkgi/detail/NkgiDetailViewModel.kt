/*
 * Backs the detail screen of one working order, exposing the order as live data plus the media
 * persisted for it. The media query reruns each time loadingState gets a value.
 * refreshImagesForWorkingOrder therefore downloads and stores media for the same relation key,
 * then posts to loadingState so images reads again.
 */
package de.velnenia.scaffolding.app.ui.nkgi.detail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.database.fetchPersistedMediaTransitiveAwait
import de.velnenia.scaffolding.app.features.workingOrder.WorkingOrderRepository
import de.velnenia.scaffolding.app.network.projects.downloadAndPersistMediaFor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class NkgiDetailViewModel(
    repo: WorkingOrderRepository,
    private val workingOrderId: String
) : ViewModel() {
    private var retryCount = 0

    private var loadingState = MutableLiveData(false)

    val workingOrder = repo.fetchByIdLive(workingOrderId)

    /**
     * The initial false value loads stored media on first observation, and each later post builds
     * a new query.
     */
    val images = loadingState.switchMap {
        liveData(viewModelScope.coroutineContext) {
            // the working order id holds two numeric keys
            val woId =
                workingOrderId.split('-').map {
                    it.toLong()
                }

            val relKey = RelKeys.forWorkingOrder(woId[0], woId[1])
            emit(fetchPersistedMediaTransitiveAwait(relKey))
        }
    }

    fun refreshImagesForWorkingOrder() = viewModelScope.launch(Dispatchers.Default) {
        // The delay is the count before increment times BackoffTimeMs, so successive calls wait 0,
        // 10, 20, 30 and 40 seconds, and any later call returns at once.
        if(retryCount >= 5) {
            return@launch
        }

        // wait longer with every further attempt
        delay((retryCount++ * BackoffTimeMs))
        val woId =
            workingOrderId.split('-').map {
                it.toLong()
            }

        val relKey = RelKeys.forWorkingOrder(woId[0], woId[1])
        downloadAndPersistMediaFor(relKey)
        loadingState.postValue(true)
    }

    companion object {
        const val BackoffTimeMs = 10000L
    }
}
