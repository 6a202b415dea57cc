/*
 * Exposes the chat room list as LiveData that re-queries the repository whenever a refresh trigger
 * is posted, and creates private chat rooms. Each call to refresh posts a RefreshTrigger, and
 * switchMap swaps to the LiveData the repository returns for that trigger, dropping the previous
 * source. Creating a room runs in viewModelScope and then asks for a non-full refresh.
 */
package de.velnenia.scaffolding.app.ui.chatrooms.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import androidx.lifecycle.MutableLiveData

import de.velnenia.scaffolding.app.database.ChatRoomEntry
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.chatrooms.data.ChatRoomsRepository
import de.velnenia.scaffolding.app.utilities.Resource

import kotlinx.coroutines.launch

class ChatRoomsViewModel(private val relKeys: RelKeys, private val repo: ChatRoomsRepository) : ViewModel() {

    private val refreshTriggers = MutableLiveData<RefreshTrigger>()

    val chatRoomsList: LiveData<Resource<List<ChatRoomEntry>>> = refreshTriggers.switchMap {
        fetchChatRoomsFor(it)
    }

    init {
        // Posting a full refresh during construction starts loading the list before any observer
        // subscribes.
        refresh(true)
    }

    private fun fetchChatRoomsFor(trigger: RefreshTrigger): LiveData<Resource<List<ChatRoomEntry>>> = repo.fetchAllFor(relKeys, trigger.full, viewModelScope)

    fun createPrivateChatRoomWithEmployee(employee: EmployeeEntry) = viewModelScope.launch {
        // The room is named after the other employee, and its members are the current user's pnr
        // from Prefs and that employee's pnr.
        repo.createChatRoom(employee.displayName, listOf(
                Prefs.pnr, employee.pnr
        ), relKeys)
        // Runs in the same coroutine after createChatRoom returns.
        refresh()
    }

    fun refresh(full: Boolean = false) {
        // postValue may be called from any thread; several posts made before the main thread
        // handles them collapse into the last one.
        refreshTriggers.postValue(RefreshTrigger(full))
    }
}
