/*
 * Shows the chat rooms for one set of RelKeys as a pull-to-refresh list fed by ChatRoomsViewModel.
 * Each emission of chatRoomsList goes through handleResource, which updates the adapter, the
 * refresh spinner and any snackbar. A reload is requested by a pull on the list (forced), by a
 * content observer on Contract.ChatUri that is registered only between onResume and onPause, by
 * any resume after the first pause, and by OK results from the create and detail screens. The
 * floating button is shown only with chatroom_create permission. Private rooms pick an active
 * employee in a dialog; other types open the create screen.
 */
package de.velnenia.scaffolding.app.ui.chatrooms.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.google.android.material.snackbar.Snackbar
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.ChatRoomEntry
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.database.toSearchableItem
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.database.documentation.RelType
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.UI
import de.velnenia.scaffolding.app.god.bindViewModel
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.provider.Contract
import de.velnenia.scaffolding.app.ui.chatrooms.viewmodels.ChatRoomsViewModel
import de.velnenia.scaffolding.app.ui.dialogs.SearchableTextDialog
import de.velnenia.scaffolding.app.utilities.ContentObserver_
import de.velnenia.scaffolding.app.utilities.Duration
import de.velnenia.scaffolding.app.utilities.RequestCodes
import de.velnenia.scaffolding.app.utilities.Resource
import de.velnenia.scaffolding.app.utilities.createSnackbar
import de.velnenia.scaffolding.app.utilities.extensions.quantityString
import de.velnenia.scaffolding.app.utilities.extensions.registerObserver
import de.velnenia.scaffolding.app.utilities.extensions.setDividerDecoration
import de.velnenia.scaffolding.app.utilities.extensions.showIf
import de.velnenia.scaffolding.app.utilities.extensions.unregisterObserver
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import de.velnenia.scaffolding.databinding.ChatRoomListBinding
import io.realm.Realm
import timber.log.Timber
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.internals.AnkoInternals
import org.koin.core.parameter.parametersOf

/**
 * relKeys scopes everything here: it is handed to the view model, the create screen and the detail
 * screen, and its relType decides what the floating button does.
 */
class ChatRoomsListUI(private val relKeys: RelKeys) : UI() {

    // Stays true until the first pause, so the first resume does not trigger a refresh
    private var isActive = true
    private lateinit var binding: ChatRoomListBinding
    /**
     * The view model is resolved with relKeys as its injection parameter, so its list belongs to
     * the same relation as this screen.
     */
    private val viewModel: ChatRoomsViewModel by bindViewModel {
        parametersOf(relKeys)
    }

    /**
     * Built lazily so the same instance is registered in onResume and unregistered in onPause; a
     * change notification that arrives while a load is running is dropped, so it does not start a
     * second load.
     */
    private val chatObserver: ContentObserver_ by lazy {
        ContentObserver_(callback = {
            if (isNotLoading()) {
                viewModel.refresh()
            }
        })
    }

    /**
     * An indefinite snackbar stays until the next emission reaches handleResource, which dismisses
     * it.
     */
    private fun showNoInternet() {
        binding.refreshLayout.isRefreshing = false
        snackbar = act.createSnackbar(
            R.string.noInternetConnection,
            Duration.Indefinite
        )
    }

    /**
     * Set only in handleResource, so it reflects the status of the most recent emission.
     */
    private var isLoading = false
    private fun isNotLoading(): Boolean = !isLoading

    /**
     * Only the pull gesture passes true; every other path calls refresh without arguments.
     */
    private fun forceRefresh() {
        viewModel.refresh(true)
    }

    private fun onFabClicked(view: View) {
        if (relKeys.relType == RelType.PrivateChatRoom) {
            act.lifecycleScope.launch {
                val employees =
                    withContext(Dispatchers.Main) {
                        // Realm is opened and closed by use around the fetch on the main
                        // dispatcher; the current user is filtered out only afterwards.
                        Realm.getDefaultInstance()
                            .use { EmployeeEntry.fetchActiveEmployeesAwait(it) }
                    }.filter {
                        // The current user is not offered as a chat partner
                        it.pnr != Prefs.pnr
                    }.toSearchableItem()
                // The chosen item goes straight to createPrivateChatRoomWithEmployee; no request
                // code is involved, so onActivityResult plays no part in this path.
                SearchableTextDialog(
                    act,
                    title = R.string.privateChatRoomTitle,
                    items = employees,
                    onSelected = viewModel::createPrivateChatRoomWithEmployee
                )

            }
        } else {
            ChatRoomCreateUI.start(act, relKeys)
        }
    }

    private val adapter: ChatRoomAdapter by lazy {
        ChatRoomAdapter(::onChatClicked)
    }

    private var snackbar: Snackbar? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both conditions must hold: a cancelled return, or an OK result with any other request
        // code, leaves the list as it is.
        if (listOf(
                RequestCodes.ChatRoomCreate,
                RequestCodes.ChatRoomDetail
            ).contains(requestCode) &&
            resultCode == Activity.RESULT_OK
        ) {
            viewModel.refresh()
        }
    }

    override fun createView(ui: AnkoContext<MainActivity>): View {
        binding = ChatRoomListBinding.inflate(LayoutInflater.from(act))
        ui.setToolbarTitle(R.string.chatRoomListTitle)
        AnkoInternals.addView(ui, binding.root)
        // Permission is checked once, when the view is built, not again later.
        binding.fab.showIf(can(Permission.chatroom_create))
        binding.fab.setOnClickListener(::onFabClicked)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.setDividerDecoration(act)
        binding.refreshLayout.setOnRefreshListener(::forceRefresh)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        act.registerObserver(Contract.ChatUri, chatObserver)
        // Example: the first onResume finds isActive true and skips the refresh; after one onPause
        // every later resume reloads.
        if (!isActive) {
            viewModel.refresh()
        }
    }

    override fun onPause() {
        super.onPause()
        act.unregisterObserver(chatObserver)
        isActive = false
    }

    override fun onViewCreated(act: MainActivity, savedInstanceState: Bundle?) {
        super.onViewCreated(act, savedInstanceState)
        // The activity is the lifecycle owner, so updates stop when it is no longer active.
        viewModel.chatRoomsList.observe(act) { resource ->
            handleResource(resource)
        }
    }

    private fun handleResource(resource: Resource<List<ChatRoomEntry>>) {
        // Updated before anything else, so the content observer sees the current state.
        isLoading = resource.status === Resource.Status.LOADING
        // Any earlier snackbar is closed on every emission, whatever its status.
        snackbar?.dismiss()
        // The list is replaced with whatever data this resource carries, even while loading or
        // after an error.
        adapter.submitList(ChatRoomWrapper.fromChatRooms(resource.data))

        when (resource.status) {
            Resource.Status.LOADING -> showLoading()
            Resource.Status.ERROR -> showDownloadError(resource.message)
            Resource.Status.SUCCESS -> hideLoading()
            Resource.Status.NO_INTERNET -> showNoInternet()
            else -> Unit
        }
    }

    private fun showDownloadError(message: String?) {
        Timber.tag(ChatRoomsListUI::class.java.simpleName).e("Error while downloading ChatRooms: $message")
        binding.refreshLayout.isRefreshing = false
        snackbar = act.createSnackbar(
            R.string.networkErrorTryAgain,
            duration = Duration.Long
        )
    }

    private fun hideLoading() {
        binding.refreshLayout.isRefreshing = false
    }

    private fun showLoading() {
        binding.refreshLayout.isRefreshing = true
    }

    private fun onChatClicked(entry: ChatRoomEntry) {
        val title = entry.name
        val subtitle =
            R.plurals.chatRoomDetailSubtitle.quantityString(entry.currentMembers.size)
        ChatRoomDetailUI.start(act, entry.id, title, subtitle, relKeys)
    }
}
