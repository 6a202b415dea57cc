/*
 * Shows a full-screen picker of team members, starting from an initial selection, and hands a
 * changed selection back to the hosting activity. onViewCreated fetches the team in the activity's
 * lifecycle scope, maps employee ids to their projects, and passes both to updateUi. updateUi
 * either shows the placeholder or builds a TeamComposeAdapter, attaches it to the list, and links
 * the fake scroll bar and sticky headers. The toolbar forwards search text to the adapter, can add
 * QR-scanned employees to the selection, and offers a done action that compares the selection with
 * the initial team. The view fields are only assigned in createLayout, so updateUi and
 * showPlaceholderNow rely on createView having run first.
 */
package de.velnenia.scaffolding.app.ui.fullscreendialogs

import kotlinx.coroutines.launch
import android.view.View

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.god.BackAction
import de.velnenia.scaffolding.app.god.RegularToolbarItem
import de.velnenia.scaffolding.app.god.SearchToolbarItem
import de.velnenia.scaffolding.app.god.ToolbarFlag
import de.velnenia.scaffolding.app.god.ToolbarItem
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.Team
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.network.fetchTeam
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.adapters.list.TeamComposeAdapter
import de.velnenia.scaffolding.app.ui.dialogs.QrCodeScannerDialog
import de.velnenia.scaffolding.app.utilities.QrCodeHelper
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.view.createRecyclerView
import de.velnenia.scaffolding.app.utilities.view.createTeamComposerPlaceholder
import de.velnenia.scaffolding.app.utilities.view.createPreload
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import de.velnenia.scaffolding.app.utilities.views.FakeScrollBar
import de.velnenia.scaffolding.app.utilities.views.createFakeScrollBar
import de.velnenia.scaffolding.app.utilities.views.linkFakeScrollBarWithByScrolled

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration

import io.realm.Realm

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.toast
import org.jetbrains.anko.verticalLayout

class ComposeTeamUi(state: DialogState.ComposeTeam): UI() {


    private lateinit var teamList: RecyclerView


    private lateinit var fakeScrollBar: FakeScrollBar


    private lateinit var preload: View


    private lateinit var placeholder: View


    /**
     * Compared with the adapter's selection using List equality, so the same members in a
     * different order count as a change.
     */
    internal val initialTeam: List<Long> = state.initialPnrTeam


    private val titleResId = state.titleResId


    /**
     * When true, tapping done with nothing selected shows a toast and keeps the dialog open.
     */
    private val disallowEmptySelection = state.disallowEmptySelection


    /**
     * Stays null until a team has loaded. Until then done, search and scan-adding do nothing, and
     * selectionCount is 0.
     */
    private var composeAdapter: TeamComposeAdapter? = null


    private fun createDoneItem(
        ui: ComposeTeamUi,
        act: FullscreenDialogActivity): RegularToolbarItem =
        RegularToolbarItem(
            R.string.done, // id
            R.drawable.check, // icon
            ToolbarFlag.ShowAsActionAlways // flags
        ) {// click
            // Example: with initial [1, 2], a selection of [1, 2] just finishes, while a selection
            // of [1, 3] returns ComposeTeamData([1, 2], [1, 3]).
            ui.composeAdapter?.let { adapter ->
                val selection = adapter.getSelection()
                if (ui.disallowEmptySelection && selection.isEmpty()) {
                    act.toast(R.string.pickAtLeastAMember)
                }
                else if (selection == ui.initialTeam) act.finish()
                else {
                    act.done(ComposeTeamData(ui.initialTeam, selection))
                }
            }
        }


    private fun createLayout(ui: AnkoContext<FullscreenDialogActivity>) = ui.relativeLayout {

        setBackgroundResource(R.color.white)

        placeholder = createTeamComposerPlaceholder(this@ComposeTeamUi.act)

        preload = createPreload(R.string.downloadingEmployees)

        verticalLayout {
            teamList = createRecyclerView(ui.ctx)
            fakeScrollBar = createFakeScrollBar()
        }.lparams(matchParent, matchParent)
    }


    /**
     * Asks the adapter for its selection on every read.
     */
    private val selectionCount
        get() = composeAdapter?.getSelection()?.size ?: 0


    private fun updateTitle() {

        // Clears the subtitle when nothing is selected. Three selected gives "3 " followed by the
        // localized selected text.
        act.supportActionBar!!.setSubtitle("".takeIf { selectionCount == 0 }
                  ?: "$selectionCount ${R.string.selected.s()}")
    }


    private fun updateUi(team: Team?, map: Map<Long, ProjectEntry>) {

        when (team) {

            null -> showPlaceholder()

            else -> {

                preload.hide()

                // The callback ignores its list argument and rereads the count through
                // composeAdapter, which is assigned in this block before any selection can change.
                teamAdapter(team, map, initialTeam,
                            { updateTitle() }).also {
                    teamList.adapter = it
                    composeAdapter = it
                    linkAdapter(it)
                    teamList.show()
                }
            }
        }
    }


    override fun createMenu(act: FullscreenDialogActivity): List<ToolbarItem> = arrayListOf<ToolbarItem>().apply {
        add(SearchToolbarItem())
        // The QR item is added only with scan permission, between search and done.
        if (can(Permission.hours_members_qrscan)) {
            add(createQrCodeScannerItem(act))
        }
        add(createDoneItem(this@ComposeTeamUi, act))
    }


    override fun createView(ui: AnkoContext<FullscreenDialogActivity>): View = createLayout(ui).also {
        ui.setToolbarTitle(titleResId)
    }


    /**
     * If the search view is expanded, clears the query, collapses it and consumes the back press.
     * Otherwise, or with no search view, default back handling runs.
     */
    override fun onBack(act: FullscreenDialogActivity) =
        act.searchView?.run {
            if (!isIconified) {
                setQuery("", false)
                clearFocus()
                isIconified = true
                BackAction.Own
            }
            else BackAction.SuperOnBackPressed
        } ?: BackAction.SuperOnBackPressed


    override fun onViewCreated() {
        super.onViewCreated()

        // Loads the team within the activity's lifecycle scope.
        act.lifecycleScope.launch {

            val team = fetchTeam()

            // A null team gives an empty map, and updateUi then shows the placeholder. Employees
            // without a stored project are left out.
            @Suppress("UNCHECKED_CAST")
            val map = (team?.mapToProject()?.filterValues { it != null } ?: emptyMap()) as Map<Long, ProjectEntry>

            // On first load composeAdapter is still null here, so this clears the subtitle.
            updateTitle()

            updateUi(team, map)
        }
    }


    private fun createQrCodeScannerItem(act: FullscreenDialogActivity): RegularToolbarItem =
        RegularToolbarItem(
            R.string.scanQrCode,
            R.drawable.qrcode,
            ToolbarFlag.ShowAsActionAlways
        ) {

            // Scan results are applied on the UI thread because they change the adapter and show
            // toasts.
            QrCodeScannerDialog(act) { data, _ ->

                QrCodeHelper.extractFromString(data, act)?.let { extracted ->

                    act.runOnUiThread { addScannedEmployee(extracted, act) }
                }
            }
        }


    private fun addScannedEmployee(
        extracted: QrCodeHelper.Extracted,
        act: FullscreenDialogActivity
    ) {

        extracted.run {

            // Every scanned id is passed to authenticateEmployee, including the user's own, before
            // the own-number check.
            Prefs.authenticateEmployee(id)

            if (id == Prefs.pnr) act.toast(R.string.scannedOwnPnr)
            else {
                // Does nothing if the team has not loaded yet, but the name toast still appears.
                composeAdapter?.addToSelection(id)

                // Opens a Realm instance only for the name lookup; use closes it afterwards.
                val s = Realm.getDefaultInstance().use { realm ->
                    EmployeeEntry.fetchNameSafe(id, realm)
                }

                act.toast(R.string.scannedPnr.s(s))
            }
        }
    }


    /**
     * Posted to the UI thread so it can be called from any thread.
     */
    private fun showPlaceholder() = act.runOnUiThread { showPlaceholderNow() }


    private fun showPlaceholderNow() = placeholder.run {
        preload.hide()
        teamList.hide()
        show()
    }


    private fun linkAdapter(adapter: TeamComposeAdapter) {

        // The decoration redraws cached header views only when invalidated. The observer reacts to
        // full onChanged notifications, such as after filtering, so headers match the current
        // items. Range notifications do not trigger it.
        teamList.linkFakeScrollBarWithByScrolled(fakeScrollBar)

        StickyRecyclerHeadersDecoration(adapter).also {

            teamList.addItemDecoration(it)

            adapter.registerAdapterDataObserver(object: RecyclerView.AdapterDataObserver() {

                override fun onChanged() {
                    it.invalidateHeaders()
                }
            })
        }
    }


    override fun onSearched(query: String) {

        // Ignored until the adapter exists.
        composeAdapter?.filterItems(query)
    }


    companion object {


        /**
         * Passes the callback to TeamComposeAdapter only when one is given. The fourth constructor
         * argument is always true.
         */
        fun teamAdapter(
            team: Team,
            pnrsToProjects: Map<Long, ProjectEntry>,
            initialTeam: List<Long>,
            function: ((List<Long>) -> Unit)? = null

        ): TeamComposeAdapter =
            if (function == null) TeamComposeAdapter(initialTeam, team, pnrsToProjects, true)
            else TeamComposeAdapter(initialTeam, team, pnrsToProjects, true, function)
    }
}
