/*
 * Shows a list of contact events. It builds a layout with a recycler list, a fake scroll bar, a
 * preload view and a placeholder, then loads events off the UI thread. Loading either downloads
 * and persists events, or reads stored entries from Realm and narrows them by the optional
 * customer, project and request numbers. The results are sorted and wrapped, and then either the
 * placeholder or a new adapter is shown. The employee filter and search query live on this
 * instance and are reapplied to every new adapter, so they survive reloads.
 */
package de.velnenia.scaffolding.app.ui.contactevents

import android.view.MenuItem
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.ContactEventEntry
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.RegularToolbarItem
import de.velnenia.scaffolding.app.god.SearchToolbarItem
import de.velnenia.scaffolding.app.god.ToolbarItem
import de.velnenia.scaffolding.app.god.UI
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.network.downloadAndPersistContactEvents
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState
import de.velnenia.scaffolding.app.ui.fullscreendialogs.EmployeeFilterData
import de.velnenia.scaffolding.app.ui.fullscreendialogs.SemanticFullscreenDialogData
import de.velnenia.scaffolding.app.ui.fullscreendialogs.launchFullscreenDialog
import de.velnenia.scaffolding.app.utilities.SemanticResult
import de.velnenia.scaffolding.app.utilities.addStickyHeaders
import de.velnenia.scaffolding.app.utilities.asyn
import de.velnenia.scaffolding.app.utilities.onUiThreadDelayed
import de.velnenia.scaffolding.app.utilities.extensions.copyFromRealm
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.removeItemDecoration
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.view.createFloatingActionButton
import de.velnenia.scaffolding.app.utilities.view.createPlaceholder
import de.velnenia.scaffolding.app.utilities.view.createPreload
import de.velnenia.scaffolding.app.utilities.view.createRecyclerView
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import de.velnenia.scaffolding.app.utilities.views.FakeScrollBar
import de.velnenia.scaffolding.app.utilities.views.createFakeScrollBar
import de.velnenia.scaffolding.app.utilities.views.linkFakeScrollBarWithByScrolled

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration

import io.realm.Realm

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.uiThread
import org.jetbrains.anko.verticalLayout

/**
 * A null filter means an unfiltered list, whose first load goes to the server instead of local
 * storage.
 */
class ContactEventListUi(val filter: ContactEventFilter?) : UI() {
    internal lateinit var container: View
    internal lateinit var placeholder: View
    private lateinit var searchMenuItem: MenuItem
    private lateinit var filterMenuItem: MenuItem
    private lateinit var contactEventList: RecyclerView
    internal lateinit var contactEventAdapter: ContactEventAdapter
    private lateinit var fakeScrollBar: FakeScrollBar
    private var stickyHeaders: StickyRecyclerHeadersDecoration? = null
    internal lateinit var preload: View
    /**
     * An empty list means no employee filter is active; updateFilterIcon then shows the outline
     * icon.
     */
    internal var filteredEmployeeIds: List<Long> = listOf()
    /**
     * The query is kept here because each reload replaces the adapter, and applyFilters must hand
     * the query to the new one.
     */
    private var searchQuery: String = ""


    /**
     * The employee filter is applied before the search, and both act on whichever adapter is
     * current.
     */
    internal fun applyFilters() {
        contactEventAdapter.applyEmployeeFilter(filteredEmployeeIds)
        contactEventAdapter.onSearched(searchQuery)
    }

    internal fun showPlaceholder() {
        container.hide()
        placeholder.show()
    }

    /**
     * Calling updateUi with refresh true makes loadEvents read from Realm rather than download.
     * This runs when the adapter invokes its callback and after a successful create dialog.
     */
    internal fun showPreload() {
        container.hide()
        preload.show()
        updateUi(true)
    }

    internal fun updateAdapter(list: List<ContactEventWrapper>) {
        // The delete lambda reads the contactEventAdapter field when it runs, so it removes the
        // wrapper from whichever adapter is current at that moment.
        contactEventAdapter = ContactEventAdapter(list, act, this@ContactEventListUi::showPreload) { dialog, wrapper ->
            ContactEventVH.deleteContactEventItem(act, wrapper, dialog) {
                contactEventAdapter.removeItem(wrapper)
            }
        }
        contactEventList.adapter = contactEventAdapter
        // This must come after the adapter is attached, or the stored filters would reach the old
        // adapter.
        applyFilters()
        contactEventList.linkFakeScrollBarWithByScrolled(fakeScrollBar)

        // The previous sticky-header decoration is removed before the new one is added, so
        // decorations do not pile up across reloads. On the first call stickyHeaders is still
        // null.
        contactEventList.removeItemDecoration(stickyHeaders)
        stickyHeaders = contactEventList.addStickyHeaders(contactEventAdapter)

        contactEventList.show()
        // These are posted with 20 ms and 30 ms delays: the scroll runs first, then the search and
        // filter items become visible.
        onUiThreadDelayed(20) { contactEventAdapter.scrollToMostRecent() }
        onUiThreadDelayed(30) {
            searchMenuItem.isVisible = true
            filterMenuItem.isVisible = true
        }
    }

    internal fun updateFilterIcon() {
        filterMenuItem.setIcon(if (filteredEmployeeIds.isEmpty()) R.drawable.filter_outline else R.drawable.filter)
    }

    override fun createView(ui: AnkoContext<MainActivity>): View = with(ui) {
        setToolbarTitle(R.string.contactEvents)
        relativeLayout {
            backgroundResource = R.color.white
            verticalLayout {
                contactEventList = createRecyclerView(context)
                fakeScrollBar = createFakeScrollBar()
            }.lparams(matchParent, matchParent).also { container = it }
            preload = createPreload(R.string.downloadingContactEvents)
            placeholder = createPlaceholder(messageRes = R.string.noContactEventsFound)

            // The create button appears only with the create permission. A Success result from the
            // dialog triggers a reload from stored entries.
            if (can(Permission.adm_contact_event_create)) createFloatingActionButton {
                launchFullscreenDialog(act, DialogState.CreateContactEvent()) {
                    if ((it as SemanticFullscreenDialogData).result == SemanticResult.Success) showPreload()
                }
            }
        }.also {
            // The default refresh of false means the first load of an unfiltered list downloads
            // from the server.
            updateUi()
        }
    }

    override fun createdMenu(items: List<MenuItem>, activity: MainActivity) {
        // Indices follow the order returned by createMenu: search at 0, filter at 1. updateAdapter
        // and updateFilterIcon need both fields set first.
        searchMenuItem = items[0]
        filterMenuItem = items[1]
    }

    /**
     * The query is forwarded to the current adapter and stored so that applyFilters can restore it
     * after a reload.
     */
    override fun onSearched(query: String) {
        contactEventAdapter.onSearched(query)
        searchQuery = query
    }

    private fun updateUi(refresh: Boolean = false) {
        asyn {
            // This runs in a background block. The Realm instance opened below stays open only
            // while events are sorted with ContactEventComparator and wrapped, then use closes it.
            val events = loadEvents(this@ContactEventListUi, refresh)
            val copies = Realm.getDefaultInstance().use { realm ->
                events.sortedWith(ContactEventComparator())
                        .map { it.toWrappedEvent(realm) }
            }

            uiThread {
                preload.hide()
                // On an empty result, the container stays hidden and only the placeholder is
                // shown.
                if (copies.isEmpty()) showPlaceholder()
                else {
                    updateAdapter(copies)
                    placeholder.hide()
                    container.show()
                }
            }
        }
    }


    override fun createMenu(activity: MainActivity): List<ToolbarItem> = listOf(
            SearchToolbarItem(true),
            createFilterItem(activity, this)
    )

    companion object {
        private fun createFilterItem(activity: MainActivity, ui: ContactEventListUi) =
                RegularToolbarItem(R.string.setFilter, R.drawable.filter_outline, hide = true) {
                    launchFullscreenDialog(activity, DialogState.EmployeeFilter(ui.filteredEmployeeIds)) { data ->
                        ui.filteredEmployeeIds = (data as EmployeeFilterData).filteredEmployees
                        ui.updateFilterIcon()
                        ui.applyFilters()
                    }
                }

        // Unfiltered first load fetches from the server; otherwise the stored events are filtered locally
        private fun loadEvents(ui: ContactEventListUi, refresh: Boolean)
                = if (ui.filter == null && !refresh) downloadAndPersistContactEvents()
                  else Realm.getDefaultInstance().use { realm ->
                      filterEvents(realm.where(ContactEventEntry::class.java).findAll().copyFromRealm(), ui)
                  }

        // Each step is skipped when its field on the filter is null. For example, a filter with
        // only a customer number keeps just the entries whose customerNo equals that number
        // converted with toLong.
        private fun filterEvents(events: List<ContactEventEntry>, ui: ContactEventListUi): List<ContactEventEntry> =
            events.filterByCustomer(ui)
                  .filterByProject(ui)
                  .filterByRequest(ui)

        // When the filter or requestNo is null, the list is returned unchanged through the elvis
        // fallback, and the same pattern holds for project and customer.
        private fun List<ContactEventEntry>.filterByRequest(ui: ContactEventListUi) = ui.filter?.requestNo?.let { requestNo ->
            filter { it.requestNo == requestNo.toLong() }
        } ?: this

        private fun List<ContactEventEntry>.filterByProject(ui: ContactEventListUi) = ui.filter?.projectNo?.let { projectNo ->
            filter { it.projectNo == projectNo.toLong() }
        } ?: this

        private fun List<ContactEventEntry>.filterByCustomer(ui: ContactEventListUi) = ui.filter?.customerNo?.let { customerNo ->
            filter { it.customerNo == customerNo.toLong() }
        } ?: this
    }
}
