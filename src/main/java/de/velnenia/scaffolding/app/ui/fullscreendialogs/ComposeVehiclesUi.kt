/*
 * Shows the active resources in a vertical list, with a search item and a done item in the
 * toolbar. The list is filled inside a lifecycle coroutine, so the adapter field stays null until
 * the repository has answered. Search queries go to the adapter's filter. Done passes the state's
 * initial selection together with the adapter's currently selected items.
 */
package de.velnenia.scaffolding.app.ui.fullscreendialogs

import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.features.resource.ResourceRepository
import de.velnenia.scaffolding.app.god.DoneToolbarItem
import de.velnenia.scaffolding.app.god.SearchToolbarItem
import de.velnenia.scaffolding.app.god.ToolbarItem
import de.velnenia.scaffolding.app.ui.adapters.list.VehicleAdapter
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.verticalLayout
import org.koin.core.component.inject

/**
 * Picks the team's vehicles among the active resources, starting from the state's selection. Done
 * hands the initial and the picked resource ids back as [ComposeTeamData].
 */
class ComposeVehiclesUi(private val state: DialogState.ComposeVehicles) : UI() {

    private val resourceRepository: ResourceRepository by inject()

    /**
     * Assigned in createView, which runs before onViewCreated touches it.
     */
    private lateinit var vehicleList: RecyclerView
    private var adapter: VehicleAdapter? = null

    override fun createView(ui: AnkoContext<FullscreenDialogActivity>): View {
        ui.setToolbarTitle(R.string.vehicles)
        return ui.verticalLayout {
            backgroundResource = R.color.white
            vehicleList = recyclerView { layoutManager = LinearLayoutManager(context) }.lparams(matchParent, matchParent)
        }
    }

    override fun onViewCreated() {
        // launchWhenCreated starts the block only once the activity is at least CREATED, and only
        // then are the adapter and the list filled.
        act.lifecycleScope.launchWhenCreated {
            adapter = VehicleAdapter(resourceRepository.fetchActive(), state.initialSelection, false)
            vehicleList.adapter = adapter
        }
    }

    override fun createMenu(act: FullscreenDialogActivity): List<ToolbarItem> = listOf(
        SearchToolbarItem(),
        DoneToolbarItem { adapter?.let { act.done(ComposeTeamData(state.initialSelection, it.getSelectedItems())) } }
    )

    override fun onSearched(query: String) {
        // Before the list has loaded, the query is dropped; filtering is not replayed once the
        // adapter arrives.
        adapter?.filter(query)
    }
}
