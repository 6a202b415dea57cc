/*
 * Builds a full-screen dialog for choosing team members in offline mode, showing an employee list
 * above a fixed offline banner. createView lays out the views and loads the starting team and the
 * active employees from Realm off the UI thread. It then passes both lists to updateUi, which
 * either shows a placeholder or builds a TeamComposeAdapter with sticky headers. Toolbar items
 * search the list, add employees by QR scan and return the selection. All of them share the
 * adapter field, which stays null until loading ends, so search and done do nothing before then.
 */
package de.velnenia.scaffolding.app.ui.fullscreendialogs

import android.os.Handler
import android.view.Gravity
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.database.sorted
import de.velnenia.scaffolding.app.database.toEmployees
import de.velnenia.scaffolding.app.god.BackAction
import de.velnenia.scaffolding.app.god.RegularToolbarItem
import de.velnenia.scaffolding.app.god.SearchToolbarItem
import de.velnenia.scaffolding.app.god.ToolbarFlag
import de.velnenia.scaffolding.app.god.ToolbarItem
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.Team
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.adapters.list.TeamComposeAdapter
import de.velnenia.scaffolding.app.ui.dialogs.QrCodeScannerDialog
import de.velnenia.scaffolding.app.utilities.QrCodeHelper
import de.velnenia.scaffolding.app.utilities.asyn
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.getColorRes
import de.velnenia.scaffolding.app.utilities.extensions.getFormattedString
import de.velnenia.scaffolding.app.utilities.extensions.getStringWithContext
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.view.Color
import de.velnenia.scaffolding.app.utilities.view.bodyRegular
import de.velnenia.scaffolding.app.utilities.view.createRecyclerView
import de.velnenia.scaffolding.app.utilities.view.createTeamComposerPlaceholder
import de.velnenia.scaffolding.app.utilities.view.setToolbarSubtitle
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration

import io.realm.Realm

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.above
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.textResource
import org.jetbrains.anko.uiThread
import org.jetbrains.anko.verticalLayout

class ComposeTeamOfflineUi(state: DialogState.ComposeTeamOffline) : UI() {
    /**
     * These personnel numbers seed the adapter's selection and the first subtitle count, and the
     * done action compares the final selection against them.
     */
    val initialPnrTeam = state.initialPnrTeam

    /**
     * Both views are assigned only inside createLayout, so updateUi must not run before
     * createView.
     */
    private lateinit var placeholder: View
    private lateinit var teamList: RecyclerView

    /**
     * Replaced with a new adapter on every updateAdapter call; any code holding the old one sees
     * stale data.
     */
    var adapter: TeamComposeAdapter? = null

    private fun AnkoContext<FullscreenDialogActivity>.createLayout() = relativeLayout {
        backgroundResource = R.color.white

        placeholder = createTeamComposerPlaceholder(owner)

        // The banner needs an id so the list can be positioned above it; this is a bare literal,
        // so no other view in this layout may reuse it.
        val placeHodlerId = 2

        linearLayout {
            id = placeHodlerId
            backgroundColor = ctx.getColorRes(R.color.snackbarBg)

            bodyRegular(Color.White) {
                textResource = R.string.inOfflineMode
                gravity = Gravity.CENTER_VERTICAL
            }.lparams(matchParent, matchParent) {
                leftPadding = dip(24)
                rightPadding = dip(24)
            }

        }.lparams(matchParent, dip(48)) {
            // A 48dp strip pinned to the bottom edge stays visible whether the list or the
            // placeholder is shown.
            this.alignParentBottom()
        }

        verticalLayout {
            teamList = createRecyclerView(ctx)
        }.lparams(matchParent, matchParent) {
            // The list takes all the height left above the banner instead of running underneath
            // it.
            above(placeHodlerId)
        }


    }


    fun updateUi(realList: List<EmployeeEntry>, employeeList: List<EmployeeEntry>, activity: AppCompatActivity) {
        // The candidate list already contains the team members, so an empty employeeList also
        // means an empty realList; the placeholder appears only when there is nobody to pick.
        if (realList.isEmpty() && employeeList.isEmpty()) {
            showPlaceholder()
        } else {
            updateAdapter(realList, employeeList, activity)
        }
    }

    private fun attachAdapterListeners(adapter: TeamComposeAdapter) {
        // The decoration caches header views, so the observer invalidates it on every full data
        // change, such as a search filter, to keep headers matching the rows.
        val decoration = StickyRecyclerHeadersDecoration(adapter)

        teamList.addItemDecoration(decoration)

        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                decoration.invalidateHeaders()
            }
        })
    }

    /**
     * Non-null here because this is only called from the adapter's own selection callback, after
     * the field is set.
     */
    private fun getSelectionCount() = adapter!!.getSelection().size

    private fun showPlaceholder() {
        teamList.hide()
        placeholder.show()
    }

    private fun updateAdapter(realList: List<EmployeeEntry>, employeeList: List<EmployeeEntry>, activity: AppCompatActivity) {
        // Team members go in the first list, nobody in the middle one, and every selectable
        // employee in the last.
        val group = Team(realList.toEmployees(), emptyList(), employeeList.toEmployees())
        // The callback refreshes the subtitle on each selection change; for example, three picked
        // rows give "3" followed by the localized selected text.
        adapter = TeamComposeAdapter(initialPnrTeam, group, emptyMap(), false) {
            activity.supportActionBar!!.subtitle = "${getSelectionCount()} ${R.string.selected.getAppString()}"
        }

        teamList.adapter = adapter
        attachAdapterListeners(adapter!!)
        teamList.show()
    }

    override fun createMenu(act: FullscreenDialogActivity): List<ToolbarItem> {
        val items = mutableListOf<ToolbarItem>(
                SearchToolbarItem())

        // The scan item appears only with the QR-scan permission; search and done are always
        // present.
        if (can(Permission.hours_members_qrscan)) {
            items += getQrCodeScannerItem(act)
        }
        items += getDoneItem(act)

        return items

    }

    override fun createView(ui: AnkoContext<FullscreenDialogActivity>): View = ui.createLayout().apply {
        ui.setToolbarTitle(R.string.composeGroup)

        ui.asyn {
            // The instance is opened and closed on this background task, and only the fetched
            // lists are passed on to the UI thread.
            val realm = Realm.getDefaultInstance()

            // Get employees in team
            val realEmployees = initialPnrTeam.mapNotNull { EmployeeEntry.fetchByPnr(it, realm) }

            // Active employees except the current user, plus the team members
            val employees = EmployeeEntry.fetchActiveEmployees(realm)
                    .filter { it.pnr != Prefs.pnr }
                    .plus(realEmployees)
                    .sorted()

            realm.close()
            uiThread {
                updateUi(realEmployees, employees, ui.ctx as AppCompatActivity)
                // Queued on the looper so it runs after the current UI task, and it shows the
                // initial team size, not the adapter's live count.
                Handler().post {
                    ui.setToolbarSubtitle(initialPnrTeam.size.toString() + " " +
                            R.string.selected.getStringWithContext(ui.ctx))
                }
            }
        }
    }

    /**
     * An open search field consumes the first back press: the query is cleared and the field
     * collapses. With no search view, or a collapsed one, normal back handling runs.
     */
    override fun onBack(act: FullscreenDialogActivity) = act.searchView?.let {
        if (it.isIconified.not()) {
            it.setQuery("", false)
            it.clearFocus()
            it.isIconified = true
            BackAction.Own
        } else {
            BackAction.SuperOnBackPressed
        }
    } ?: run {
        BackAction.SuperOnBackPressed
    }

    private fun getDoneItem(activity: FullscreenDialogActivity) = RegularToolbarItem(
            textResId = R.string.done,
            iconResId = R.drawable.check,
            flag = ToolbarFlag.ShowAsActionAlways,
            click = {
                adapter?.let {
                    val selection = it.getSelection()
                    // An unchanged selection closes the dialog without a result; otherwise
                    // ComposeTeamData carries both the old and the new team.
                    if (selection != initialPnrTeam) {
                        activity.done(ComposeTeamData(initialPnrTeam, selection))
                    } else {
                        activity.finish()
                    }
                }

            }
    )

    private fun getQrCodeScannerItem(activity: FullscreenDialogActivity) = RegularToolbarItem(
            textResId = R.string.scanQrCode,
            iconResId = R.drawable.qrcode,
            flag = ToolbarFlag.ShowAsActionAlways,
            click = {
                QrCodeScannerDialog(activity) { data, _ ->
                    val code = QrCodeHelper.extractFromString(data, activity)

                    code?.let {
                        // The adapter and the toasts are touched here, so the work is moved onto
                        // the UI thread.
                        activity.runOnUiThread {
                            it.id.apply {
                                // Every scanned id is authenticated, even the user's own, before
                                // the own-number check.
                                Prefs.authenticateEmployee(this)

                                // The current user is not in the candidate list, so scanning one's
                                // own code only shows a notice.
                                if (this == Prefs.pnr) {
                                    Toast.makeText(activity, R.string.scannedOwnPnr, Toast.LENGTH_SHORT).show()
                                } else {
                                    adapter?.addToSelection(this)
                                    // A short-lived Realm instance is opened just for the name
                                    // lookup and closed by use.
                                    val name = Realm.getDefaultInstance().use { realm ->
                                        EmployeeEntry.fetchNameSafe(this, realm)
                                    }
                                    Toast.makeText(activity, R.string.scannedPnr.getFormattedString(name),
                                            Toast.LENGTH_SHORT).show()
                                }
                            }
                        }
                    }

                }
            }
    )

    override fun onSearched(query: String) {
        // Filtering is skipped while no adapter exists, so a query typed during loading is not
        // applied afterwards.
        adapter?.filterItems(query)
    }
}
