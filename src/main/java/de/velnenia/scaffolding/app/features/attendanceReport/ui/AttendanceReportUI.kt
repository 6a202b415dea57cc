/*
 * Attendance-report screen that lists employees in a pull-to-refresh list with sticky group
 * headers, lets the user select employees and posts one attendance state for all of them.
 * onViewCreated opens a contextual action mode, wires refresh and the list, then observes the view
 * model, whose every emitted state is passed to render. Item clicks and refreshes go to the view
 * model, and its post result either shows an error snackbar or closes the screen. Selection only
 * works when the screen state carries a project number.
 */
package de.velnenia.scaffolding.app.features.attendanceReport.ui

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import com.afollestad.materialdialogs.MaterialDialog

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.features.attendanceReport.model.AttendanceReportPayload
import de.velnenia.scaffolding.app.features.attendanceReport.model.AttendanceReportResolved
import de.velnenia.scaffolding.app.features.attendanceReport.model.AttendanceState
import de.velnenia.scaffolding.app.features.attendanceReport.viewModel.AttendanceReportViewModel
import de.velnenia.scaffolding.app.features.attendanceReport.viewModel.AttendanceReportViewState
import de.velnenia.scaffolding.app.features.attendanceReport.viewModel.PostEmployeesState
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.UI
import de.velnenia.scaffolding.app.god.bindViewModel
import de.velnenia.scaffolding.app.utilities.addStickyHeaders
import de.velnenia.scaffolding.app.utilities.showSnackbar
import de.velnenia.scaffolding.databinding.ActivityAttendanceReportBinding

import androidx.appcompat.view.ActionMode

import kotlin.properties.Delegates

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.internals.AnkoInternals
import org.koin.core.parameter.parametersOf

class AttendanceReportUI(private val state: ActivityState.AttendanceReportState) :
    UI() {

    /**
     * Set in createView; reading it earlier throws, so createView must run before the setup calls
     * in onViewCreated.
     */
    private var binding by Delegates.notNull<ActivityAttendanceReportBinding>()
    /**
     * Kept so render can refresh the selected-count subtitle; it stays null without a project
     * number, and render then skips the subtitle.
     */
    private var actionMode: ActionMode? = null

    // The screen state is handed to the view model as its definition parameter
    val vm by bindViewModel<AttendanceReportViewModel> {
        parametersOf(state)
    }
    private val attendanceAdapter: AttendanceReportAdapter = AttendanceReportAdapter(
        this::onEmployeeClick
    )

    /**
     * The adapter is updated only when both data and groupBy are present. The subtitle count comes
     * from the items flagged selected, so 3 selected of 10 formats button_sure with 3. A non-null
     * snackMessage is shown on each render that carries it, and a Success post state finishes the
     * activity.
     */
    private fun render(ui: AttendanceReportUI, it: AttendanceReportViewState) {
        ui.binding.root.isRefreshing = it.isRefreshing
        it.snackMessage?.let { ui.act.showSnackbar(it) }
        it.data?.let { data ->
            it.groupBy?.let { groupBy ->
                ui.attendanceAdapter.updateData(data, groupBy)

                val selectedItems = data.filter { it.selected }
                ui.actionMode?.setSubtitle(
                    ui.act.getString(
                        R.string.button_sure,
                        selectedItems.size
                    )
                )
            }
        }
        when (it.postState) {
            is PostEmployeesState.Error -> {
                ui.act.showSnackbar(it.postState.message)
            }
            PostEmployeesState.Success -> {
                ui.act.finish()
            }
            null -> {}
        }
    }

    /**
     * Clicks are ignored without a project number, matching startActionMode, which then opens no
     * action mode.
     */
    private fun onEmployeeClick(it: AttendanceReportResolved) {
        if (state.projectNo == null) return
        vm.updateSelectedItems(it)
    }

    private fun startActionMode() {
        if (state.projectNo == null) return
        act.startSupportActionMode(object : ActionMode.Callback {
            override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?) = true

            // Ending the action mode, for example via its close control, finishes the whole
            // activity.
            override fun onDestroyActionMode(mode: ActionMode?) {
                act.finish()
            }

            override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
                actionMode = mode
                mode?.menuInflater?.inflate(R.menu.action_mode_attendance_report, menu)
                mode?.setTitle(R.string.tapToSelect)
                mode?.setSubtitle(
                    act.getString(
                        R.string.button_sure,
                        0
                    )
                )
                return true
            }

            override fun onActionItemClicked(mode: ActionMode?, it: MenuItem?): Boolean {
                val selectedItems = vm.selectedItems
                // With nothing selected, the click is consumed and no dialog opens.
                if (selectedItems.isEmpty()) return true

                // List order maps the dialog index: 0 is ABSENT (preselected below), 1 is PRESENT.
                val values = listOf(AttendanceState.ABSENT, AttendanceState.PRESENT)
                val content = values.map {
                    it.apiValue
                }
                MaterialDialog.Builder(act)
                    .title(R.string.postAttendanceState)
                    .negativeText(R.string.cancel)
                    .itemsColorRes(R.color.primaryText)
                    .items(content)
                    .positiveText(android.R.string.ok)
                    .itemsCallbackSingleChoice(0) { _, _, which, _ ->
                        val selectedValue = values[which]
                        val employeeNoList = selectedItems.map { it.report.employeeNo }
                        val reportIdList = selectedItems.map { it.report.id }
                        // The project number comes from the first selected report only; the
                        // others' project numbers are not compared.
                        val projectNo = selectedItems[0].report.projectNo
                        val model = AttendanceReportPayload.fromAttendanceReport(
                            selectedValue,
                            employeeNoList,
                            projectNo
                        )
                        // The report ids are sent with the payload; the outcome comes back as
                        // postState and is handled in render.
                        vm.sendStates(model, reportIdList)
                        true
                    }.show()

                // Returning true reports the action item as handled.
                return true
            }
        })
    }

    override fun createView(ui: AnkoContext<MainActivity>): View {
        binding = ActivityAttendanceReportBinding.inflate(ui.owner.layoutInflater)
        // Attaches the inflated root to the activity as its content.
        AnkoInternals.addView(ui.owner, binding.root)
        return binding.root
    }

    /**
     * startActionMode runs before observeViewState so the action mode can exist before render
     * tries to update its subtitle.
     */
    override fun onViewCreated(act: MainActivity, bundle: Bundle?) {
        act.setTitle(R.string.attendanceReport)
        startActionMode()
        setupRefreshListener()
        setupRecyclerView()
        observeViewState()
    }

    private fun observeViewState() {
        val ui = this
        vm.viewState.observe(act) {
            render(ui, it)
        }
    }

    private fun setupRecyclerView() {
        val rv = binding.rv
        rv.adapter = attendanceAdapter
        rv.addStickyHeaders(attendanceAdapter)
    }

    private fun setupRefreshListener() {
        val ui = this
        // The spinner is not cleared here; render resets it from the view state's isRefreshing.
        binding.root.setOnRefreshListener { ui.refreshData(this) }
    }

    private fun refreshData(it: AttendanceReportUI) {
        it.vm.refreshDataSet()
    }
}
