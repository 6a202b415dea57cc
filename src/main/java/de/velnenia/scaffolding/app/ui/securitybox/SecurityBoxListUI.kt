/*
 * Builds, with Anko, a pull-to-refresh screen that lists security boxes and lets the user create,
 * search, scan for, open and long-press-edit them. createView assembles the layout, and building
 * the RecyclerView starts the first loadBoxes. That load fetches boxes, derives match, state and
 * creator maps through BoxControl, and hands combined BoxListItem rows to the shared adapter.
 * searchMenuState and qrMenuState pair a wanted visibility with the menu item. A visibility chosen
 * before createdMenu delivers the items is therefore kept and applied once they arrive.
 * Detail-screen results, back presses and QR scans all act through the search view or the adapter.
 */
package de.velnenia.scaffolding.app.ui.securitybox

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.MenuItem
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.SearchView
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.floatingactionbutton.FloatingActionButton

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.database.SecurityBoxEntry
import de.velnenia.scaffolding.app.database.SecurityBoxStateEntry
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.BackAction
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.RegularToolbarItem
import de.velnenia.scaffolding.app.god.SearchToolbarItem
import de.velnenia.scaffolding.app.god.ToolbarItem
import de.velnenia.scaffolding.app.god.UI
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.network.createBox
import de.velnenia.scaffolding.app.network.getSecurityBoxes
import de.velnenia.scaffolding.app.network.syncSecurityBoxes
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.ui.dialogs.QrCodeScannerDialog
import de.velnenia.scaffolding.app.ui.dialogs.SecurityBoxLongClickDialog
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState
import de.velnenia.scaffolding.app.ui.fullscreendialogs.FullscreenDialogData
import de.velnenia.scaffolding.app.ui.fullscreendialogs.launchFullscreenDialog
import de.velnenia.scaffolding.app.ui.securitybox.create.SecurityBoxData
import de.velnenia.scaffolding.app.utilities.Duration
import de.velnenia.scaffolding.app.utilities.RequestCodes
import de.velnenia.scaffolding.app.utilities.onUiThreadMainLooper
import de.velnenia.scaffolding.app.utilities.showSnackbar
import de.velnenia.scaffolding.app.utilities.showSnackbarOnUi
import de.velnenia.scaffolding.app.utilities.extensions.getColorRes
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.isNetworkAvailable
import de.velnenia.scaffolding.app.utilities.extensions.onQueryListener
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.view.content
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import de.velnenia.scaffolding.app.utilities.view.textSubheading
import de.velnenia.scaffolding.app.libraries.FixedDividerItemDecoration

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.design._CoordinatorLayout
import org.jetbrains.anko.design.coordinatorLayout
import org.jetbrains.anko.design.floatingActionButton
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.layoutInflater
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.margin
import org.jetbrains.anko.textResource

/**
 * Screen listing security boxes. The search item stays hidden until a load returns or a create
 * adds a box, and the QR item until a load returns at least one box.
 */
class SecurityBoxListUI : UI() {

    /**
     * Assigned in createView from ui.ctx. The refresh listener and the long-click dialog read it,
     * so it must not be used before createView has run.
     */
    lateinit var context: Context
    private lateinit var refreshLayout: SwipeRefreshLayout
    val adapter = SecurityBoxListAdapter()
    lateinit var recyclerView: RecyclerView
    private lateinit var noBoxesAvailableText: TextView

    /**
     * Holds the wanted visibility of the search item, the MenuItem once createdMenu has run, and
     * its SearchView action view. Changes go through updateSearchMenuItem, which applies the flag
     * only if the item already exists.
     */
    var searchMenuState = Triple<Boolean, MenuItem?, SearchView?>(false, null, null)
    /**
     * Holds the wanted visibility of the QR item and the MenuItem, which stays null until
     * createdMenu runs.
     */
    private var qrMenuState = Pair<Boolean, MenuItem?>(false, null)

    override fun createView(ui: AnkoContext<MainActivity>): SwipeRefreshLayout {
        context = ui.ctx
        ui.setToolbarTitle(R.string.boxListTitle)
        // The SwipeRefreshLayout is the root, so a pull-down gesture anywhere on the screen reruns
        // loadBoxes.
        return ui.ankoView({ SwipeRefreshLayout(it) }, theme = 0) {
            refreshLayout = this
            setOnRefreshListener {
                loadBoxes(context)
            }
            coordinatorLayout {
                backgroundResource = R.color.white
                // Starts hidden. loadBoxes shows it when a load returns no boxes, and
                // onCreateBoxSuccess hides it again.
                noBoxesAvailableText = textSubheading {
                    textResource = R.string.noBoxesFound
                    hide()
                }.lparams {
                    gravity = Gravity.CENTER
                }
                // Order matters here. The first load starts while the list is built, so
                // refreshLayout and noBoxesAvailableText must already be assigned. The button is
                // added last so it draws above the list.
                createRecyclerView(this, this@SecurityBoxListUI, ui)
                createFloatingButton(this, ui, this@SecurityBoxListUI)
                lparams(matchParent, matchParent)
            }
        }
    }

    private fun createRecyclerView(
        root: _CoordinatorLayout,
        listUi: SecurityBoxListUI,
        ui: AnkoContext<MainActivity>
    ) {
        with(root) {
            ankoView({ ctx ->
                ctx.layoutInflater.inflate(R.layout.recyclerview_with_scrollbars, root, false) as RecyclerView
            }, theme = 0) {
                // Stored before loadBoxes runs so that the coroutine can reach the list when it
                // fills it.
                listUi.recyclerView = this
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(ui.ctx)
                // The list stays hidden until updateRecyclerView or onCreateBoxSuccess shows it.
                hide()
                listUi.loadBoxes(ui.ctx)
            }.lparams(matchParent, matchParent)
        }
    }

    private fun loadBoxes(context: Context) {
        refreshLayout.isRefreshing = true
        // Runs in the activity's lifecycleScope, so the view updates below happen on the main
        // thread and stop if the activity is destroyed.
        act.lifecycleScope.launch {
            val boxEntities = fetchBoxes(context)
            val boxData = BoxControl.toEntities(boxEntities)
            val boxIds = BoxControl.toHumans(boxEntities)
            val creators = BoxControl.fetchCreators(boxEntities)
            refreshLayout.isRefreshing = false
            // An empty result only reveals the text. The list, the adapter and both menu flags are
            // left as they were.
            if (boxEntities.isNotEmpty()) {
                noBoxesAvailableText.hide()
                updateRecyclerView(this@SecurityBoxListUI, boxEntities, creators, boxData, boxIds)
                searchMenuState = searchMenuState.copy(first = true)
                updateSearchMenuItem(searchMenuState)
                // The QR item is shown only when can grants adm_qr_codes_view. The search item is
                // shown for any non-empty result.
                qrMenuState = qrMenuState.copy(first = can(Permission.adm_qr_codes_view))
                updateQrMenuItem(qrMenuState)
            } else {
                noBoxesAvailableText.show()
            }
        }
    }

    /**
     * Calls syncSecurityBoxes when a network is available and getSecurityBoxes otherwise.
     */
    private suspend fun fetchBoxes(context: Context) = when {
        context.isNetworkAvailable() -> syncSecurityBoxes()
        else -> getSecurityBoxes()
    }

    private fun updateRecyclerView(
        listUi: SecurityBoxListUI,
        securityBoxes: List<SecurityBoxEntry>,
        creatorList: Map<Int,
        String>,
        boxData: Map<Int,
        BoxMatch?>,
        boxIds: Map<Int,
        Map<SecurityBoxStateEntry, EmployeeEntry?>>
    ) {
        // Every box id must be a key in creatorList and boxIds, or the !! throws. boxData may lack
        // an id and then yields a null match. For example, boxes with ids 3 and 7 give two rows,
        // built from creatorList[3] and creatorList[7].
        val items = securityBoxes.map { box ->
            BoxListItem(
                box,
                creatorList[box.id]!!,
                boxData[box.id],
                boxIds[box.id]!!
            )
        }
        adapter.run {
            updateItems(items)
            // The handlers are set again on every load, so the long-click handler captures the
            // boxData and boxIds maps of the latest load.
            onClick = {
                listUi.openBoxDetail(it)
            }
            onLongClick = {
                listUi.onLongClick(it, boxData, boxIds)
            }
            updateItems(items)
        }
        recyclerView.run {
            adapter = listUi.adapter
            // Without this check, each refresh would stack another divider decoration on the list.
            if (itemDecorationCount == 0) {
                addItemDecoration(FixedDividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            }
            show()
        }
    }

    private fun FloatingActionButton.setupFabStyle(ui: AnkoContext<MainActivity>) {
        backgroundTintList = ColorStateList.valueOf(ui.ctx.getColorRes(R.color.primary))
    }

    private fun createFloatingButton(
        root: _CoordinatorLayout,
        ui: AnkoContext<MainActivity>,
        listUi: SecurityBoxListUI
    ) {
        with(root) {
            floatingActionButton {
                size = FloatingActionButton.SIZE_NORMAL
                imageResource = R.drawable.plus
                setupFabStyle(ui)
                setOnClickListener {
                    // The dialog's callback receives the entered FullscreenDialogData, which
                    // launchCreateBox sends to the server.
                    ui.ctx.launchFullscreenDialog(DialogState.CreateSecurityBox) {
                        launchCreateBox(listUi, it)
                    }
                }
            }.lparams {
                margin = context.dip(16)
                gravity = Gravity.END or Gravity.BOTTOM
            }
        }
    }

    private fun launchCreateBox(listUi: SecurityBoxListUI, it: FullscreenDialogData) {
        listUi.act.lifecycleScope.launch {
            // The cast throws if the dialog returns data of another type. On success a row is
            // added; on error the response message is shown in a snackbar.
            when (val response = createBox(it as SecurityBoxData)) {
                is ApiResponse.Success -> {
                    listUi.onCreateBoxSuccess(response.body)
                }

                is ApiResponse.Error -> {
                    listUi.showSnackbar(response.message)
                }
            }
        }
    }

    /**
     * Builds one row with the same three BoxControl lookups that loadBoxes uses. Each lookup gets
     * a one-element list, so each map is keyed only by box.id.
     */
    suspend fun onCreateBoxSuccess(box: SecurityBoxEntry) {
        val creator = BoxControl.fetchCreators(listOf(box))[box.id]!!
        val boxMatches = BoxControl.toEntities(listOf(box))[box.id]
        val boxDetails = BoxControl.toHumans(listOf(box))[box.id]!!
        adapter.addItem(
            BoxListItem(
                box,
                creator,
                boxMatches,
                boxDetails
            )
        )
        // The adapter is attached only by updateRecyclerView. After an empty first load, it has to
        // be attached here.
        if (recyclerView.adapter == null) recyclerView.adapter = adapter
        recyclerView.show()
        noBoxesAvailableText.hide()
        updateSearchMenuItem(searchMenuState.copy(first = true))
    }

    /**
     * The search item comes first and the QR item second. createdMenu relies on this order when it
     * reads items[0] and items[1]. The QR item starts hidden.
     */
    override fun createMenu(activity: MainActivity): List<ToolbarItem> {
        val item = RegularToolbarItem(
            R.string.scanQrCode,
            R.drawable.qrcode,
            hide = true,
            click = {
                QrCodeScannerDialog(activity) { qrCode, dialog ->
                    onQrCodeScanned(qrCode, dialog)
                }
            }
        )
        return listOf(SearchToolbarItem(true), item)
    }

    override fun createdMenu(items: List<MenuItem>, activity: MainActivity) {
        // as? yields null if the action view is not a SearchView. Back handling and QR scans then
        // skip the search view.
        searchMenuState = searchMenuState.copy(second = items[0], third = items[0].actionView as? SearchView)
        updateSearchMenuItem(searchMenuState)
        qrMenuState = qrMenuState.copy(second = items[1])
        updateQrMenuItem(qrMenuState)
        setupSearchView(this)
    }

    override fun onSearched(query: String) {
        adapter.onSearched(query)
    }

    private fun setupSearchView(listUi: SecurityBoxListUI) {
        listUi.searchMenuState.third?.onQueryListener { listUi.adapter.onSearched(it) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only results from the detail screen are handled. On RESULT_OK, extras without "Id" make
        // getInt return 0, and 0 is then passed to removeItemWithId.
        if (requestCode == RequestCodes.SecurityBoxDetail) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    data?.extras?.let { extra ->
                        val idToBeDeletedBox = extra.getInt("Id")
                        removeBox(this, idToBeDeletedBox)
                        Toast.makeText(
                            act,
                            R.string.boxDeleted,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                // The detail screen reports a failed delete through this custom result code, not
                // through RESULT_CANCELED.
                RequestCodes.SecurityBoxNotDeleted -> {
                    showSnackbar(R.string.couldNotDeleteBox, act.content())
                }
            }
        }
    }

    private fun removeBox(listUI: SecurityBoxListUI, idToBeDeletedBox: Int) {
        listUI.adapter.removeItemWithId(idToBeDeletedBox)
    }

    /**
     * An open search is collapsed first. The query is cleared without submitting, focus is dropped
     * and the view is iconified, and Own keeps the activity from going back. A missing or
     * collapsed search view lets normal back handling run.
     */
    override fun onBack(context: Context): BackAction {
        val searchView = searchMenuState.third
        return when {
            searchView == null -> BackAction.SuperOnBackPressed
            searchView.isIconified -> BackAction.SuperOnBackPressed
            else -> {
                searchView.run {
                    setQuery("", false)
                    clearFocus()
                    isIconified = true
                }
                BackAction.Own
            }
        }
    }

    /**
     * Sets the visibility only if the item exists, then stores the state so that createdMenu can
     * apply it later.
     */
    private fun updateSearchMenuItem(state: Triple<Boolean, MenuItem?, SearchView?>) {
        state.second?.isVisible = state.first
        searchMenuState = state
    }

    private fun updateQrMenuItem(state: Pair<Boolean, MenuItem?>) {
        state.second?.isVisible = state.first
        qrMenuState = state
    }

    private fun openBoxDetail(item: BoxListItem) {
        act.startAs(ActivityState.SecurityBoxDetail(item.box.id))
    }

    internal fun showSnackbar(msg: String) {
        act.showSnackbarOnUi(msg, Duration.Long)
    }

    private fun onLongClick(
        item: BoxListItem,
        boxData: Map<Int,
        BoxMatch?>,
        boxIds: Map<Int,
        Map<SecurityBoxStateEntry, EmployeeEntry?>>
    ) {
        // The changed box replaces its row at once when its details are known. A full sync then
        // rebuilds the whole list.
        SecurityBoxLongClickDialog(
            context,
            item.box
        ) { newBoxState ->
            val id = newBoxState.id
            // boxIds is the map captured at the last full load. A box missing from it keeps its
            // old row until the sync below replaces the list.
            val details = boxIds[id]
            if (details != null) {
                val newItem = BoxListItem(
                    newBoxState,
                    item.creator,
                    boxData[id],
                    details
                )
                adapter.updateItem(item, newItem)
            }

            act.lifecycleScope.launch {
                // This always calls syncSecurityBoxes, whatever the network state, unlike
                // fetchBoxes.
                val securityBoxes = syncSecurityBoxes()
                val boxMatches = BoxControl.toEntities(securityBoxes)
                val boxDetails = BoxControl.toHumans(securityBoxes)
                // Creators are taken from the items already in the adapter, not fetched again.
                // A box returned by the sync that is not listed yet has its creator fetched.
                val creators = adapter.adapterItems().map { it.box.id to it.creator }.toMap()
                // boxDetails must hold every returned id, or the !! throws and the list is not
                // replaced.
                val listAltered = securityBoxes.map { box ->
                    BoxListItem(
                        box,
                        creators[box.id] ?: BoxControl.fetchCreators(listOf(box))[box.id]!!,
                        boxMatches[box.id],
                        boxDetails[box.id]!!
                    )
                }
                adapter.updateItems(listAltered)
            }
        }
    }

    /**
     * Switches to the main looper before touching views. It then closes the scanner, expands the
     * search item and sets the scanned code as a submitted query.
     */
    internal fun onQrCodeScanned(qrCode: String, dialog: MaterialDialog) {
        onUiThreadMainLooper {
            dialog.dismiss()
            searchMenuState.second?.expandActionView()
            searchMenuState.third?.run {
                setQuery(qrCode, true)
                clearFocus()
            }
        }
    }
}
