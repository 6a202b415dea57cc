/*
 * Publishes the documentation schemas for one relation type as a LiveData of Resource states,
 * first from fetchSchemas and then from syncSchemas. Each refresh sets the trigger again, so
 * switchMap starts a new loading sequence.
 */
package de.velnenia.scaffolding.app.ui.documentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationSchemaEntry
import de.velnenia.scaffolding.app.database.documentation.RelType
import de.velnenia.scaffolding.app.features.document.DocumentRepository
import de.velnenia.scaffolding.app.utilities.Resource
import de.velnenia.scaffolding.app.utilities.Result
import kotlinx.coroutines.launch

class SelectDocumentationSchemaViewModel(private val relType: RelType, private val repo: DocumentRepository): ViewModel() {

    /**
     * Only its updates matter, not the Boolean, and the initial false makes the first observer
     * start a load.
     */
    private val refreshTrigger: MutableLiveData<Boolean> = MutableLiveData(false)
    val state: LiveData<Resource<List<DynamicDocumentationSchemaEntry>>> = refreshTrigger.switchMap {
        // Running in viewModelScope's context cancels the block when the view model is cleared.
        liveData(viewModelScope.coroutineContext) {
            val schemas = repo.fetchSchemas(relType)

            // Loading emit
            emit(Resource.loading(schemas))

            // Fetching schemas
            when (val result = repo.syncSchemas(relType)) {
                is Result.Error -> emit(Resource.error(schemas, result.message))
                is Result.Success -> emit(Resource.success(result.body))
            }
        }
    }

    fun refreshSchemas() = viewModelScope.launch {
        // Setting the same value again still notifies switchMap, which builds a fresh liveData
        // block and reloads.
        refreshTrigger.value = refreshTrigger.value
    }
}
