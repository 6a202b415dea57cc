/*
 * Shows one chat room's message thread on top of ChatDetail. Callers go through the companion's
 * start, which launches the screen for a result and refuses a null baseKeys. Each view-state
 * emission observed in onViewCreated refreshes the member list and the editable and virtual flags
 * that the toolbar dialog reads later. The same emission drives the message-selection action mode
 * and scrolls down automatically when new comments arrive while the list is near the bottom. A
 * floating button and a scroll listener work together to offer a jump back to the latest message.
 */
package de.velnenia.scaffolding.app.ui.chatrooms.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.view.ActionMode
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import com.afollestad.materialdialogs.MaterialDialog

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.activity.photopreview.startPhotoPreviewForKeys
import de.velnenia.scaffolding.app.database.ChatRoomMemberEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.adapters.list.TwoLinesPictureAdapter
import de.velnenia.scaffolding.app.ui.adapters.list.TwoLinesPictureItem
import de.velnenia.scaffolding.app.ui.chatrooms.data.ChatRoomsRepository
import de.velnenia.scaffolding.app.ui.dialogs.ConfirmationDialog
import de.velnenia.scaffolding.app.ui.dialogs.EmployeeInfoDialog
import de.velnenia.scaffolding.app.utilities.Duration
import de.velnenia.scaffolding.app.utilities.RequestCodes
import de.velnenia.scaffolding.app.utilities.Result
import de.velnenia.scaffolding.app.utilities.orNullIfEmpty
import de.velnenia.scaffolding.app.utilities.showSnackbar
import de.velnenia.scaffolding.app.utilities.extensions.adapterIf
import de.velnenia.scaffolding.app.utilities.extensions.derrorIf
import de.velnenia.scaffolding.app.utilities.extensions.onNegativeIfCondition
import de.velnenia.scaffolding.app.utilities.extensions.onNeutralIfCondition
import de.velnenia.scaffolding.app.utilities.extensions.onScrolled
import de.velnenia.scaffolding.app.utilities.extensions.quantityString
import de.velnenia.scaffolding.app.utilities.extensions.scrollToBottom
import de.velnenia.scaffolding.app.utilities.extensions.show

import org.koin.android.ext.android.inject

class ChatRoomDetailUI : ChatDetail() {

    companion object {

        const val CHATROOM_ID = "CHATROOM_ID"
        const val TITLE = "TITLE"
        const val SUBTITLE = "SUBTITLE"
        const val BASE_KEYS = "BASE_REL_KEYS"

        /**
         * Get an intent to start for results.
         *
         * @param context   Context
         * @param chatRoomId Long
         * @param title     String
         * @param subtitle  String
         * @param baseKeys  RelKeys?
         * @return Intent
         */
        fun intent(context: Context, chatRoomId: Long, title: String, subtitle: String, baseKeys: RelKeys?): Intent =
            Intent(context, ChatRoomDetailUI::class.java).apply {
                // baseKeys may still be null at this point; only start filters that case out
                // before launching.
                putExtra(CHATROOM_ID, chatRoomId)
                putExtra(TITLE, title)
                putExtra(SUBTITLE, subtitle)
                putExtra(BASE_KEYS, baseKeys)
            }

        /**
         * Start the ui.
         *
         * @param act        Activity
         * @param chatRoomId Long
         * @param title      String
         * @param subtitle   String
         * @param baseKeys   RelKeys?
         */
        fun start(act: Activity, chatRoomId: Long, title: String, subtitle: String, baseKeys: RelKeys?) {
            (baseKeys == null).derrorIf { IllegalArgumentException("baseKeys must not be null") }
            // The early return means a null baseKeys never reaches the activity, whose baseKeys
            // getter would otherwise throw from requireNotNull.
            if (baseKeys == null) {
                return
            }
            val intent = intent(act, chatRoomId, title, subtitle, baseKeys)
            // The caller gets RESULT_OK under this request code once the user leaves through
            // onBackPressed.
            act.startActivityForResult(intent, RequestCodes.ChatRoomDetail)
        }
    }
    /**
     * Read again from the launching intent on every access, using the same extra key that intent
     * writes; a missing value throws IllegalArgumentException.
     */
    override val baseKeys: RelKeys
        get() = requireNotNull(intent.getParcelableExtra<RelKeys>(BASE_KEYS)) { "Base Entity keys must not be null" }

    /**
     * Both permission flags are evaluated on each access rather than cached, so they follow the
     * current permission state.
     */
    override val canComposeMessage: Boolean
        get() = can(Permission.chatroom_write)

    override val canDeleteMessages: Boolean
        get() = can(Permission.chatroom_delete)

    override fun onImageClicked(uri: Uri, keys: RelKeys) {
        startPhotoPreviewForKeys(keys, uri = uri)
    }

    override val relKeys: RelKeys
        get() = RelKeys.forChatRoom(chatRoomId)

    /**
     * These three fields are overwritten by every view-state emission. Until the first emission,
     * the toolbar dialog shows no members and no edit option.
     */
    var isEditable: Boolean = false
    var isVirtual: Boolean = false
    var currentMembers = listOf<ChatRoomMemberEntry>()

    private val repository: ChatRoomsRepository by inject()
    /**
     * Passed to the member list adapter in the toolbar dialog; it opens the info dialog for the
     * clicked employee id.
     */
    private val onMemberClicked: (Long) -> Unit = { id: Long ->
        EmployeeInfoDialog.show(this, id)
    }

    private fun updateActionMode(actionMode: ActionMode?, selectedItems: List<ChatWrapper>) {
        // Delete is offered only if the user holds the delete permission and every selected
        // message is their own (employeeNo equals Prefs.pnr) and already synced. For example,
        // selecting one own synced message and one from someone else hides delete.
        val canDeleteSelection = canDeleteMessages && selectedItems.all {
            val entry = it.entry
            entry.employeeNo == Prefs.pnr && entry.isSynced
        }
        val size = selectedItems.size
        // An empty selection closes the action mode instead of showing a count of zero.
        if (size == 0) {
            actionMode?.finish()
        } else {
            actionMode?.title = size.toString()
            actionMode?.menu?.findItem(R.id.reply)?.show(size == 1)
            // Copy needs exactly one selected message with a non-empty description, so two
            // selected messages always hide it.
            val hasText = if (size == 1) {
                selectedItems.firstOrNull()?.entry?.description?.orNullIfEmpty() != null
            } else {
                false
            }
            actionMode?.menu?.findItem(R.id.copy)?.show(hasText)
            actionMode?.menu?.findItem(R.id.delete)?.show(canDeleteSelection)
        }
    }

    override fun onBackPressed() {
        // The result is set before super, so it is already in place when the activity finishes.
        setResult(RESULT_OK)
        super.onBackPressed()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Clears the action mode the view model holds when state is saved, so it does not carry
        // over to a recreated activity.
        vm.setActionMode(null)
    }

    override fun onToolbarClicked() {
        // Virtual rooms open no member dialog at all.
        if(isVirtual) return

        val memberData = currentMembers.map {
            // The employee id serves both as the item id and, as text, as the second line.
            TwoLinesPictureItem(it.employeeId, it.displayName, it.employeeId.toString())
        }

        MaterialDialog.Builder(this)
            .title(R.string.members)
            .adapterIf(TwoLinesPictureAdapter(memberData, onMemberClicked), LinearLayoutManager(this@ChatRoomDetailUI))
            .positiveText(android.R.string.ok)
            .onNegativeIfCondition(R.string.edit, isEditable) {
                // Editing reuses the create screen, which is given the existing chatRoomId.
                ChatRoomCreateUI.start(this@ChatRoomDetailUI, baseKeys, chatRoomId)
            }
            .onNeutralIfCondition(R.string.delete, can(Permission.chatroom_delete)) {
                // Room deletion uses the same chatroom_delete permission as message deletion and
                // asks for confirmation before anything is sent.
                ConfirmationDialog.show(
                    this@ChatRoomDetailUI, R.string.deleteChatRoom, R.string.delete, R.color.red600
                ) {
                    this@ChatRoomDetailUI.lifecycleScope.launchWhenCreated {
                        val res = repository.deleteChatRoom(chatRoomId)
                        // On success the screen closes after a toast. An error without a message
                        // shows nothing.
                        if (res is Result.Success) {
                            Toast.makeText(this@ChatRoomDetailUI, R.string.deletedChatRoom, Toast.LENGTH_LONG).show()
                            finish()
                        } else if (res is Result.Error) {
                            res.message?.also {
                                this@ChatRoomDetailUI.showSnackbar(it, Duration.Long)
                            }
                        }
                    }
                }
            }
            .neutralColorRes(R.color.red600)
            .show()
    }

    override fun onViewCreated() {
        vm.getViewState().observe(this) {
            with(it) {
                this@ChatRoomDetailUI.isEditable = it.isEditable ?: false
                this@ChatRoomDetailUI.isVirtual = it.isChatRoomVirtual ?: false
                currentMembers = it.chatMembers ?: listOf()

                chatAdapter?.isToggleEnabled = it.isToggleEnabled

                if (it.isToggleEnabled) {
                    vm.startOrUpdateActionMode(this@ChatRoomDetailUI)
                    updateActionMode(vm.getActionMode(), it.getSelectedItems())
                }

                // This must run before chatAdapter.update below, because it compares the old
                // adapter count with the new list size. For example, 10 shown and 11 in comments
                // counts as a new comment.
                val hasNewComment = (chatAdapter?.itemCount ?: 0) < comments.size

                val layoutMan = rv.layoutManager as LinearLayoutManager
                // There is a tolerance of three items. With 11 comments, a last fully visible
                // position of 8 gives 11 ≥ 11 and scrolls, while position 7 gives 10 ≥ 11 and
                // leaves the list where it is.
                val isCurrentlyAtBottom = (layoutMan.findLastCompletelyVisibleItemPosition() + 3) >= comments.size
                if (hasNewComment && isCurrentlyAtBottom) {
                    binding.chatContent.chatList.scrollToBottom()
                }

                chatAdapter?.update(comments)
                // update the title
                updateToolbar(
                    chatRoomName ?: "",
                    quantityString(
                        R.plurals.chatRoomDetailSubtitle, chatMembers?.size ?: 0
                    )
                )
                // Closing only after loading has finished keeps the screen from leaving just
                // because the room has not been fetched yet.
                if (!isLoading && isMissing) {
                    Toast.makeText(this@ChatRoomDetailUI, R.string.noChatRoomForId, Toast.LENGTH_SHORT).show()
                    finish()
                }
            }
        }
        // The button listeners are attached once per onViewCreated, not on every emission.
        setupScrollFab()
        setupShowButtonToScrollDown()
    }

    /**
     * Lazy so that binding is first touched when the observer runs, after the view exists.
     */
    private val rv by lazy {
        binding.chatContent.chatList
    }

    private fun setupScrollFab() {
        binding.chatContent.scrollBottomFab.run {
            setOnClickListener { view ->
                val count = binding.chatContent.chatList.adapter?.itemCount ?: 0
                // Jumps to the last adapter position and hides the button, which the scroll
                // listener can show again later.
                binding.chatContent.chatList.scrollToPosition(count - 1)
                binding.chatContent.scrollBottomFab.hide()
            }
        }
    }

    private fun setupShowButtonToScrollDown() {
        binding.chatContent.chatList.apply {
            onScrolled { dx, dy ->
                val layoutMan = binding.chatContent.chatList.layoutManager as LinearLayoutManager
                val isScrollUp = dy < 0
                // True when at least two items lie below the last visible one. With 20 items, a
                // last visible position of 17 gives 20 ≤ 20 (true), and 18 gives 21 ≤ 20 (false).
                val isUnderBottom = (layoutMan.findLastVisibleItemPosition() + 1 + 2) <= (binding.chatContent.chatList.adapter?.itemCount ?: 0)

                binding.chatContent.scrollBottomFab.run {
                    // The button appears only while scrolling up away from the bottom and hides
                    // only while scrolling down close to it. A dy of zero leaves it unchanged.
                    if (isScrollUp && isUnderBottom && !isShown) {
                        show()
                    } else if (dy > 0 && isShown && !isUnderBottom) {
                        hide()
                    }
                }
            }
        }
    }
}
