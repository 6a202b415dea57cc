/*
 * Backs a chat room form that either creates a room or edits one through the chat rooms
 * repository. Setting chatRoomId makes chatRoom load that room and also turns a save into an edit;
 * with no id set, saving creates a room. A save raises isLoading, awaits the repository on the
 * main dispatcher, then posts the result wrapped in an Event.
 */
package de.velnenia.scaffolding.app.ui.chatrooms.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope

import de.velnenia.scaffolding.app.database.ChatRoomEntry
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.features.employee.EmployeeRepository
import de.velnenia.scaffolding.app.ui.chatrooms.data.ChatRoomsRepository
import de.velnenia.scaffolding.app.utilities.Event
import de.velnenia.scaffolding.app.utilities.Result

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ChatRoomFormViewModel(
    employeeRepo: EmployeeRepository,
    private val chatRepo: ChatRoomsRepository
) : ViewModel() {

    val chatRoomId: MutableLiveData<Long> = MutableLiveData()

    /**
     * Each new id starts a fresh load, which emits the fetch result's bodyOrNull.
     */
    val chatRoom: LiveData<ChatRoomEntry?> = chatRoomId.switchMap { id ->
        liveData(viewModelScope.coroutineContext) {
            emit(chatRepo.fetchRoomByIdAwait(id).bodyOrNull)
        }
    }

    val employees: LiveData<List<EmployeeEntry>> = employeeRepo.fetchAllActiveLive()

    val postResult: MutableLiveData<Event<Result<ChatRoomEntry?>>> = MutableLiveData()

    private val _isLoading = MutableLiveData(false)
    val isLoading: LiveData<Boolean>
        get() = _isLoading

    // Edits the room when an id is set, otherwise creates a new one.
    fun createOrEditChatRoom(name: String, members: List<Long>, relKeys: RelKeys) = viewModelScope.launch(Dispatchers.Main) {
        _isLoading.value = true
        // The id read here picks the path: with id 7, room 7 is edited; with no id, a new room is
        // created.
        val result =
            chatRoomId.value?.let {
                editRoom(it, relKeys, name, members)
            } ?: createRoom(name, members, relKeys)
        _isLoading.value = false
        // Set after isLoading drops, so its observers see loading cleared before the result
        // arrives.
        postResult.value = Event(result)
    }

    private suspend fun createRoom(
        name: String,
        members: List<Long>,
        keys: RelKeys
    ): Result<ChatRoomEntry?> =
        chatRepo.createChatRoom(name, members, keys)

    private suspend fun editRoom(
        id: Long,
        keys: RelKeys,
        name: String,
        members: List<Long>
    ): Result<ChatRoomEntry?> = chatRepo.editChatRoom(id, keys, name, members)

}
