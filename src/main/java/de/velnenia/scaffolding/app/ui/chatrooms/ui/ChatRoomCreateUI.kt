/*
 * Builds a two-page form for creating or editing a chat room from a room name and a set of
 * selected members, backed by ChatRoomFormViewModel. createView inflates the layout and wires the
 * pager. onViewCreated subscribes to the view model's streams and then passes the optional room id
 * so an existing room's name and members fill the form. The done toolbar item checks the name, may
 * ask for confirmation, and submits. The post result sets the activity result and closes the
 * screen.
 */
package de.velnenia.scaffolding.app.ui.chatrooms.ui

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.ChatRoomEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.DoneToolbarItem
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.SearchToolbarItem
import de.velnenia.scaffolding.app.god.ToolbarItem
import de.velnenia.scaffolding.app.god.UI
import de.velnenia.scaffolding.app.god.bindViewModel
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.chatrooms.viewmodels.ChatRoomFormViewModel
import de.velnenia.scaffolding.app.ui.dialogs.ConfirmationDialog
import de.velnenia.scaffolding.app.utilities.Event
import de.velnenia.scaffolding.app.utilities.Result
import de.velnenia.scaffolding.app.utilities.extensions.disable
import de.velnenia.scaffolding.app.utilities.extensions.enable
import de.velnenia.scaffolding.app.utilities.extensions.enableIf
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.text
import de.velnenia.scaffolding.app.utilities.showSnackbar
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import de.velnenia.scaffolding.databinding.ChatRoomFormUiBinding
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.internals.AnkoInternals

/**
 * UI that allows to create or edit a chat room
 */
class ChatRoomCreateUI(
    val relKeys: RelKeys,
    val chatRoomId: Long? = null
) : UI() {

    /**
     * Assigned in createView; the done handler and setupViewPager read it, so they must run after
     * createView.
     */
    private lateinit var binding: ChatRoomFormUiBinding

    /**
     * Stays null until createdMenu runs; every access uses a safe call, so earlier calls do
     * nothing.
     */
    private var doneItem: MenuItem? = null

    /**
     * Lazy because it needs act; each selection change passes the selected count to
     * updateDoneItem.
     */
    private val pagerAdapter by lazy {
        ChatRoomFormPagerAdapter(act,
            onSelectedMembers = { members ->
                updateDoneItem(members.size)
            })
    }

    private val viewModel: ChatRoomFormViewModel by bindViewModel()

    override fun createMenu(activity: MainActivity): List<ToolbarItem> {
        return listOf(
            SearchToolbarItem(),
            DoneToolbarItem {
                val roomName = pagerAdapter.roomNameInput.text()
                val members = pagerAdapter.membersAdapter.getSelection()
                // A blank name such as "  " jumps to pager page 1, shows the name error and a
                // snackbar, and submits nothing.
                if (roomName.isBlank()) {
                    pagerAdapter.refreshNameError(roomName)
                    binding.viewPager.setCurrentItem(1, true)
                    showSnackbar(R.string.createChatRoomNameRequired, binding.root)
                } else {
                    // Disabled while a submit is pending; it is enabled again by the dialog's
                    // negative action or by handlePostResult.
                    doneItem?.disable()
                    // If the user's own Prefs.pnr is not among the selected members, the submit
                    // waits for confirmation.
                    if (!members.contains(Prefs.pnr)) {
                        ConfirmationDialog.show(
                            activity,
                            titleRes = R.string.createChatMissingOwnPnr,
                            onNegative = { doneItem?.enable() },
                            onPositive = { viewModel.createOrEditChatRoom(roomName, members, relKeys) })
                    } else {
                        viewModel.createOrEditChatRoom(roomName, members, relKeys)
                    }
                }
            }
        )
    }

    override fun createView(ui: AnkoContext<MainActivity>): View {
        binding = ChatRoomFormUiBinding.inflate(LayoutInflater.from(act))
        AnkoInternals.addView(ui, binding.root)
        ui.setToolbarTitle(R.string.createChatRoomTitle)
        setupViewPager()
        return binding.root
    }

    override fun createdMenu(items: List<MenuItem>, activity: MainActivity) {
        // Depends on the order returned by createMenu: index 0 is search and index 1 is done.
        doneItem = items[1]
        refreshDoneItem()
    }

    override fun onViewCreated(act: MainActivity, savedInstanceState: Bundle?) {
        super.onViewCreated(act, savedInstanceState)
        viewModel.employees.observe(act, { employees ->
            pagerAdapter.updateEmployees(employees)
        })
        viewModel.isLoading.observe(act, { loading ->
            onLoadingChanged(loading)
        })
        viewModel.postResult.observe(act, ::handlePostResult)
        viewModel.chatRoom.observe(act, ::bindChatRoom)
        // Runs after the observers are registered; in create mode nothing is loaded.
        loadChatRoomId()
    }

    private fun bindChatRoom(entry: ChatRoomEntry?) {
        // A null entry leaves the form unchanged.
        entry ?: return
        pagerAdapter.setRoomName(entry.name)
        pagerAdapter.membersAdapter.setSelection(entry.currentMembers.map { it.employeeId })
        // The title changes to the edit title only once an existing room is bound.
        act.supportActionBar?.title = R.string.chatRoomEditTitle.getAppString()
        refreshDoneItem()
    }

    private fun loadChatRoomId() {
        val id = this.chatRoomId ?: return
        viewModel.chatRoomId.value = id
    }

    private fun onLoadingChanged(loading: Boolean) {
    }

    private fun updateDoneItem(memberCount: Int) {
        // For example, a count of 0 disables the item and a count of 3 enables it.
        doneItem?.enableIf(memberCount > 0)
    }

    private fun refreshDoneItem() {
        updateDoneItem(pagerAdapter.membersAdapter.itemCount)
    }

    override fun onSearched(query: String) {
        pagerAdapter.filterEmployees(query)
    }


    /**
     * The done item is enabled again for every emission, including ones already handled.
     */
    private fun handlePostResult(result: Event<Result<ChatRoomEntry?>>) {
        doneItem?.enable()
        // When the content has already been consumed, the result is null and the screen stays
        // open. Success maps to RESULT_OK and Error to RESULT_CANCELED, and both then finish the
        // activity.
        when (result.contentIfNotHandled) {
            is Result.Success -> act.setResult(Activity.RESULT_OK)
            is Result.Error -> act.setResult(Activity.RESULT_CANCELED)
            null -> return
        }
        act.finish()
    }

    private fun setupViewPager() {
        // Links the tabs to the pager before the adapter is assigned.
        binding.tabLayout.setupWithViewPager(binding.viewPager)
        binding.viewPager.adapter = pagerAdapter
    }

    companion object {
        const val REL_KEYS = "REL_KEYS"
        const val CHAT_ROOM_ID = "CHAT_ROOM_ID"

        /**
         * Packs the keys and the optional id into a ChatRoomCreateState and passes it to startAs;
         * a null id opens create mode.
         */
        fun start(
            act: Activity,
            keys: RelKeys,
            chatRoomId: Long? = null
        ) =
            startAs(act, ActivityState.ChatRoomCreateState(keys, chatRoomId))
    }
}
