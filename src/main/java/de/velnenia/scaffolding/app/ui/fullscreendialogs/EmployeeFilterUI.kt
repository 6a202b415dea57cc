/*
 * Shows a fullscreen dialog listing every stored employee so the user can pick a selection.
 * createView builds a vertical layout with a RecyclerView, then loads all EmployeeEntry rows from
 * Realm off the main thread and sorts them. Back on the UI thread it wraps them in a Team and
 * gives them to a TeamComposeAdapter seeded with the preselected ones. Selection changes update
 * the action bar subtitle, search queries go to the adapter, and the filter action returns the
 * current selection to the hosting activity.
 */
package de.velnenia.scaffolding.app.ui.fullscreendialogs

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.database.sorted
import de.velnenia.scaffolding.app.database.toEmployees
import de.velnenia.scaffolding.app.god.RegularToolbarItem
import de.velnenia.scaffolding.app.god.SearchToolbarItem
import de.velnenia.scaffolding.app.god.ToolbarItem
import de.velnenia.scaffolding.app.network.Team
import de.velnenia.scaffolding.app.ui.adapters.list.TeamComposeAdapter
import de.velnenia.scaffolding.app.utilities.asyn
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle

import io.realm.Realm

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.include
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.uiThread
import org.jetbrains.anko.verticalLayout

class EmployeeFilterUI(state: DialogState.EmployeeFilter) : UI() {
    private lateinit var teamList: RecyclerView
    /**
     * Stays null until the background load finishes, so search and the filter action must cope
     * without it.
     */
    private var adapter: TeamComposeAdapter? = null
    private val preselected = state.preselected

    companion object {
        private fun createLayout(context: AnkoContext<FullscreenDialogActivity>, ui: EmployeeFilterUI): View =
            context.verticalLayout {
                backgroundResource = R.color.white
                layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)

                // Stored on the UI instance so updateUi can later attach the adapter to this list.
                ui.teamList = include<RecyclerView>(R.layout.recyclerview_with_scrollbars) {
                    layoutManager = LinearLayoutManager(context.ctx)
                    setHasFixedSize(true)
                }
            }

        private fun createFilterItem(ui: EmployeeFilterUI): RegularToolbarItem =
            RegularToolbarItem(R.string.setFilter, R.drawable.check, click = {
                ui.act.done(EmployeeFilterData(ui.adapter?.getSelection().orEmpty()))
            })

        // Shows the number of selected employees in the action bar
        private fun updateTitle(ui: EmployeeFilterUI, selected: Int) {
            ui.act.supportActionBar!!.setSubtitle("$selected ${getAppString(R.string.selected)}")
        }

        private fun updateUi(ui: EmployeeFilterUI, list: List<EmployeeEntry>) {
            // Every loaded employee is passed as available, and the preselected set goes to the
            // adapter separately.
            val mapped = Team(available = list.toEmployees())

            val newAdapter = TeamComposeAdapter(
                ui.preselected,
                mapped,
                onSelectionChanged = { updateTitle(ui, it.size) })

            ui.adapter = newAdapter
            ui.teamList.adapter = newAdapter
        }
    }

    override fun createView(ui: AnkoContext<FullscreenDialogActivity>): View =
        createLayout(ui, this).also {
            ui.setToolbarTitle(R.string.setFilter)

            asyn {
                // copyFromRealm detaches the results, so they stay usable after use closes the
                // Realm and can be handed to the UI thread.
                val employeeList = Realm.getDefaultInstance().use { realm ->
                    realm.copyFromRealm(realm.where(EmployeeEntry::class.java).findAll())
                }.sorted()

                uiThread {
                    updateUi(this@EmployeeFilterUI, employeeList)
                    // updateUi assigns adapter on the line before, so the subtitle shows the
                    // starting selection size before any change callback fires.
                    updateTitle(this@EmployeeFilterUI, adapter!!.getSelection().size)
                }
            }
        }

    override fun createMenu(act: FullscreenDialogActivity): List<ToolbarItem> =
        listOf(
            SearchToolbarItem(),
            createFilterItem(this))

    override fun onSearched(query: String) {
        adapter?.filterItems(query)
    }
}
