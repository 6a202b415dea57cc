/*
 * Drives a chat room detail screen by merging the room's own comments with live-ticker comments
 * into one time-sorted list, filtering it, and publishing the result in a state flow that the
 * screen reads as LiveData. Text comments are written locally, then sent through a channel to a
 * single consumer that posts them. Meanwhile, a parallel job uploads unsynced comments and
 * refetches the room. Item selection and a support action mode share that state, and the action
 * mode callback passes the selected items to a listener the screen registers.
 */
package de.velnenia.scaffolding.app.ui.chatrooms.viewmodels

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.CommentEntry
import de.velnenia.scaffolding.app.database.LiveTickerAction
import de.velnenia.scaffolding.app.database.LiveTickerEntry
import de.velnenia.scaffolding.app.database.toChatWrapper
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.features.liveTicker.LiveTickerRepository
import de.velnenia.scaffolding.app.ui.chatrooms.data.ChatRoomsRepository
import de.velnenia.scaffolding.app.ui.chatrooms.ui.ChatFilter
import de.velnenia.scaffolding.app.ui.chatrooms.ui.ChatWrapper
import de.velnenia.scaffolding.app.workers.PhotoUploadWorker
import de.velnenia.scaffolding.app.database.PhotoEntry
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ChatRoomDetailViewModel(
    private val chatRoomId: Long,
    private val chatRoomRepo: ChatRoomsRepository,
    private val liveTickerRepo: LiveTickerRepository,
) : ViewModel() {

    /**
     * Set by the screen. While it is null, menu clicks still finish the action mode but report
     * nothing.
     */
    private var onActionItemClicked: ((ChatAction) -> Unit)? = null
    /**
     * Non-null while an action mode is shown, which keeps startOrUpdateActionMode from starting a
     * second one.
     */
    private var actionMode: ActionMode? = null
    /**
     * Created with default capacity, so each send in postTextComment suspends until the consumer
     * in init takes the event, and events are posted in send order.
     */
    private val eventsChannel = Channel<PostEvent>()

    internal val viewStateFlow = MutableStateFlow(ChatRoomDetailViewState())
    /**
     * distinctUntilChanged drops a state equal to the previous one, so identical copies do not
     * redraw the screen.
     */
    private val viewStateLiveData: LiveData<ChatRoomDetailViewState> = viewStateFlow.asLiveData().distinctUntilChanged()
    private val filterFlow = MutableStateFlow(ChatFilter(images = true, texts = true))

    init {
        // Whenever the room or the ticker comments emit, both lists are concatenated, equal
        // entries are dropped, and the rest is sorted by timestamp. For example, room comments at
        // t=5 and t=1 plus a ticker comment at t=3 come out as 1, 3, 5.
        chatRoomRepo.getRoomByIdLive(chatRoomId).asFlow().combine(
            liveTickerRepo.getCommentsLiveForChatRoom(chatRoomId).asFlow(),
        ) { chatRoom, comments ->
            val chatWrapper = ((chatRoom?.comments ?: emptyList()) + comments)
                .distinct()
                .sortedBy { it.timestamp }.toChatWrapper()

            // Header fields are set here rather than in the filter step, so they follow the room
            // alone. A null room yields empty values with isLoading true.
            viewStateFlow.update {
                it.copy(
                    chatRoomName = chatRoom?.name.orEmpty(),
                    chatMembers = chatRoom?.currentMembers.orEmpty(),
                    isChatRoomVirtual = chatRoom?.isVirtual ?: false,
                    isEditable = chatRoom?.isEditable ?: false,
                    isLoading = chatRoom == null,
                )
            }
            chatWrapper
        }.combine(filterFlow) { list, filter ->
            viewStateFlow.update {
                // Runs again on a new list or a new filter, and replaces only the comments field
                // of the state.
                it.copy(comments = filterItems(filter = filter, list = list))
            }
        }.launchIn(viewModelScope)


        // The outer coroutine stays on consumeEach for as long as viewModelScope lives, which is
        // why the sync needs its own launch.
        viewModelScope.launch {
            // Sync with the server in parallel while queued comments are being posted
            viewModelScope.launch {
                // isRefreshing brackets both repository calls, so a throw in either leaves the
                // line that resets it unreached.
                viewStateFlow.update { it.copy(isRefreshing = true) }
                chatRoomRepo.uploadUnsyncedComments(RelKeys.forChatRoom(chatRoomId = chatRoomId))
                chatRoomRepo.fetchRoomFromApi(roomId = chatRoomId)
                viewStateFlow.update { it.copy(isRefreshing = false) }
            }

            // Events are handled one at a time, and the next one waits until postComment returns.
            getEventsChannel().consumeEach { event ->
                postComment(event)
            }
        }
    }

    private fun filterItems(filter: ChatFilter, list: List<ChatWrapper>): List<ChatWrapper> =
        if (filter.areAllSelected()) {
            list
        } else {
            // The image filter runs first and the text filter then works on its output.
            filterTexts(filter = filter, list = filterImages(filter = filter, list = list))
        }

    private fun filterImages(filter: ChatFilter, list: List<ChatWrapper>): List<ChatWrapper> =
        if (filter.images) {
            // With images on, only ADD entries remain. With images off, the list passes through
            // unchanged.
            list.filter { it.entry.getActionEnum() == LiveTickerAction.ADD }
        } else {
            list
        }

    private fun filterTexts(filter: ChatFilter, list: List<ChatWrapper>): List<ChatWrapper> =
        if (filter.texts) {
            // With texts on, only COMMENT and FILECOMMENT entries remain.
            list.filter { it.entry.getActionEnum() in listOf(LiveTickerAction.COMMENT, LiveTickerAction.FILECOMMENT) }
        } else {
            list
        }

    private suspend fun postComment(event: PostEvent) {
        chatRoomRepo.postComment(
            entry = event.newComment,
        )
    }

    /**
     * Matches by entry id and builds the new state from the current value. The returned selected
     * items tell onItemSelected whether the toggle stays enabled.
     */
    private fun updateItemSelection(item: ChatWrapper, selected: Boolean): List<ChatWrapper> {
        val updatedChatRoomDetailState = viewStateFlow.value.copy(
            comments = viewStateFlow.value.comments.map {
                if (it.entry.id != item.entry.id) it else it.copy(isSelected = selected)
            },
        )
        viewStateFlow.update { updatedChatRoomDetailState }
        return updatedChatRoomDetailState.getSelectedItems()
    }

    /**
     * Clears every selection and disables the toggle. onDestroyActionMode calls it, so closing the
     * action mode always resets the selection.
     */
    fun clearSelectedValues() {
        val unselectedComments = viewStateFlow.value.comments.map { it.copy(isSelected = false) }
        viewStateFlow.update {
            viewStateFlow.value.copy(comments = unselectedComments, isToggleEnabled = false)
        }
    }

    /**
     * Flips the item's selection. For example, unselecting the only selected item leaves none, so
     * isToggleEnabled becomes false.
     */
    fun onItemSelected(item: ChatWrapper) {
        val showDeleteButton =
            updateItemSelection(item = item, selected = item.isSelected.not()).isNotEmpty()

        viewStateFlow.update {
            it.copy(isToggleEnabled = showDeleteButton)
        }
    }

    /**
     * Starts a mode only when none is stored. actionMode is filled later by onCreateActionMode,
     * not by this call.
     */
    fun startOrUpdateActionMode(act: AppCompatActivity) {
        if (actionMode == null) {
            act.startSupportActionMode(actionModeCallback)
        }
    }

    private val actionModeCallback = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            val inflater: MenuInflater = mode.menuInflater
            inflater.inflate(R.menu.action_mode_chat_detail, menu)

            // Storing the mode here is what later makes startOrUpdateActionMode skip starting
            // another one.
            setActionMode(mode)
            return true
        }

        // Returning false tells the framework the menu was not changed.
        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean = false
        override fun onActionItemClicked(
            mode: ActionMode,
            item: MenuItem
        ): Boolean {
            // Reply and Copy act on the first selected item only, while Delete receives all of
            // them.
            when (item.itemId) {
                R.id.reply -> onActionItemClicked?.invoke(
                    ChatAction.Reply(viewStateFlow.value.getSelectedItems().first())
                )
                R.id.copy -> onActionItemClicked?.invoke(
                    ChatAction.Copy(viewStateFlow.value.getSelectedItems().first())
                )
                R.id.delete -> onActionItemClicked?.invoke(
                    ChatAction.Delete(viewStateFlow.value.getSelectedItems())
                )
            }
            // Finishing triggers onDestroyActionMode, which drops the stored mode and clears the
            // selection.
            mode.finish()
            return true
        }

        override fun onDestroyActionMode(mode: ActionMode?) {
            setActionMode(null)
            clearSelectedValues()
        }
    }

    /**
     * The delete runs in viewModelScope, so clearing the ViewModel cancels it. The room id is
     * taken from the argument, not from chatRoomId.
     */
    fun deleteItemsFromChat(chatId: Long, items: List<ChatWrapper>) =
        viewModelScope.launch {
            chatRoomRepo.deleteItemsFromChat(roomId = chatId, items = items)
        }

    /**
     * Photos are only inserted through the ticker repository, and no PostEvent is sent for them.
     */
    fun postImageComment(vararg photos: LiveTickerEntry) = viewModelScope.launch {
        liveTickerRepo.insert(arrayOf(*photos))
    }

    fun postTextComment(
        newComment: CommentEntry,
        liveTickerAction: LiveTickerAction,
        parentCommentId: Long? = null,
        parentFileId: Long? = null,
    ) = viewModelScope.launch(viewModelScope.coroutineContext) {
        // The entry is inserted locally before the event is sent, so the server post always
        // follows the local write.
        val rel = RelKeys.forChatRoom(chatRoomId)
        val newEntry = newComment.toLiveTickerEntry(
            keys = rel,
            action = liveTickerAction,
            relatedCommentId = parentCommentId,
            relatedFileId = parentFileId,
        )
        liveTickerRepo.insert(arrayOf(newEntry))
        // send suspends until the consumer in init receives the event, keeping this coroutine
        // alive until then.
        getEventsChannel().send(
            PostEvent(
                newComment = newComment,
                liveTickerAction = liveTickerAction,
                parentCommentId = parentCommentId,
                parentFileId = parentFileId,
            )
        )
    }

    /**
     * Highlights an item for 750 ms by selecting and then unselecting it. isToggleEnabled is left
     * unchanged.
     */
    fun flashItem(item: ChatWrapper) = viewModelScope.launch {
        updateItemSelection(item, true)
        delay(750)
        updateItemSelection(item, false)
    }

    /**
     * Collects the paths of unsynced photos for these keys and schedules the worker only when
     * there is at least one.
     */
    fun uploadUnsyncedPhotos(relKeys: RelKeys) =
        viewModelScope.launch {
            val unsyncedPhotoUris = PhotoEntry.fetchUnsyncedByKeysTransitiveAwait(relKeys)
                .map { it.path }

            if (unsyncedPhotoUris.isNotEmpty()) {
                PhotoUploadWorker.setUpWorkManager(unsyncedPhotoUris.toTypedArray())
            }
        }

    fun getFilter() = filterFlow.value
    fun setFilter(chatFilter: ChatFilter) {
        // A new filter re-runs the second combine, while an equal value is ignored by the
        // StateFlow.
        filterFlow.value = chatFilter
    }

    fun getEventsChannel() = eventsChannel
    fun getActionMode() = actionMode
    fun setActionMode(mode: ActionMode?) {
        actionMode = mode
    }

    fun getOnActionItemClicked() = onActionItemClicked
    /**
     * The action mode callback invokes this listener on reply, copy and delete clicks.
     */
    fun setOnActionItemClicked(oai: ((ChatAction) -> Unit)?) {
        onActionItemClicked = oai
    }

    fun getViewState() = viewStateLiveData
}
