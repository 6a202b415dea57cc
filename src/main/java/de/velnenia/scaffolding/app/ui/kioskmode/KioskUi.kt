/*
 * Runs a kiosk screen for one project on which employees identify themselves by NFC tag and record
 * work, break or end events. The project is loaded by its key when the object is built; a missing
 * project shows a toast and closes the activity, while a found one fills the header in
 * onViewCreated. A tag scan looks up the tag and the employee, then opens a dialog of
 * time-tracking buttons. A button press writes an event and starts a time-entry sync. When the
 * sync finishes the dialog is dismissed, and its dismiss listener turns scanning back on, so
 * dialog and scanEnabled carry the state between these steps.
 */
package de.velnenia.scaffolding.app.ui.kioskmode

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import timber.log.Timber
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.database.QrCodeEntry
import de.velnenia.scaffolding.app.database.TimeTrackEvent
import de.velnenia.scaffolding.app.database.TimeTrackEventState
import de.velnenia.scaffolding.app.database.generateTimeTrackEvent
import de.velnenia.scaffolding.app.god.BackAction
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.UI
import de.velnenia.scaffolding.app.god.launchWhenCreated
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.sync.SyncAdapter
import de.velnenia.scaffolding.app.utilities.Duration
import de.velnenia.scaffolding.app.utilities.showSnackbar
import de.velnenia.scaffolding.app.utilities.extensions.dismissSafe
import de.velnenia.scaffolding.app.utilities.extensions.disable
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.dp
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.extensions.showIf
import de.velnenia.scaffolding.app.utilities.extensions.setTintRes
import de.velnenia.scaffolding.app.utilities.extensions.isTablet
import de.velnenia.scaffolding.app.utilities.sync
import de.velnenia.scaffolding.app.utilities.view.Color
import de.velnenia.scaffolding.app.utilities.view.colorBorderButtonRight
import de.velnenia.scaffolding.app.utilities.view.createTimeTrackingControls
import de.velnenia.scaffolding.app.utilities.view.divider
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import de.velnenia.scaffolding.app.utilities.view.textSubheading
import de.velnenia.scaffolding.app.utilities.view.textTitle
import de.velnenia.scaffolding.databinding.ActivityKioskModeBinding
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.progressBar
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin

class KioskUi(private val projectKtr: Long) : UI() {
    /**
     * Holds the dialog for the employee scanned last, or null before the first scan; sendState,
     * showProgress and onSyncFinished all act on it.
     */
    private var dialog: MaterialDialog? = null
    /**
     * Set to false while an employee dialog is open so further scans are ignored, and back to true
     * by the dialog's dismiss listener.
     */
    private var scanEnabled = true
    /**
     * Built during construction, before act is set; this works because loadProject reads only the
     * constructor's projectKtr. It is null when no project entry matches that key.
     */
    private val project = loadProject()
    /**
     * Inflated on first access and then attached to act, so it must not be touched before
     * createView has assigned act. Both branches of createView reach it.
     */
    private val binding by lazy {
        ActivityKioskModeBinding.inflate(act.layoutInflater).apply {
            AnkoInternals.addView(act, root)
        }
    }

    /**
     * Copies the fields the kiosk needs from the stored entry; the technical contact key becomes
     * the project manager id that is compared against scanned ids.
     */
    private fun loadProject(): KioskProject? {
        val entry = ProjectEntry.fetchById(projectKtr) ?: return null
        return KioskProject(
            entry.id,
            entry.name,
            entry.kname,
            entry.preplannedStaffIds,
            entry.technicalContactKey,
        )
    }

    inner class KioskProject(
        val id: Long,
        val name: String,
        val kname: String,
        val preplannedTeam: List<Long>,
        val projectManager: Long?,
    )

    /**
     * Builds two stacked layouts that are found again by their tags, "progressLayout" and
     * "buttonLayout". The progress layout starts hidden, and showProgress swaps the two once a
     * state is sent.
     */
    private fun Context.createEmployeeView(
        ui: KioskUi,
        employee: EmployeeEntry,
        showFinish: Boolean,
        event: TimeTrackEvent?,
    ) = relativeLayout {
        /**
         * Shown while an event is being uploaded; it repeats the greeting so the employee still
         * sees who was scanned.
         */
        verticalLayout {
            hide()
            tag = "progressLayout"
            gravity = Gravity.CENTER
            padding = dip(24)
            textTitle {
                text = R.string.kioskModeGreeting.s(this@createEmployeeView, employee.firstName, employee.lastName)
            }
            progressBar().lparams(dip(58), dip(58)) {
                verticalMargin = dip(16)
            }
            textSubheading(Color.Secondary) {
                text = R.string.kioskModeEventUpload.s()
                gravity = Gravity.CENTER_HORIZONTAL
            }.lparams(matchParent)
        }.lparams(matchParent) {
            centerInParent()
        }
        verticalLayout {
            tag = "buttonLayout"
            padding = dip(24)
            textTitle {
                text = R.string.kioskModeGreeting.s(this@createEmployeeView, employee.firstName, employee.lastName)
            }
            val buttons = createTimeTrackingControls(
                setOf(
                    TimeTrackEventState.Work,
                    TimeTrackEventState.Break,
                    TimeTrackEventState.End
                )
            ) {
                // Passes the chosen state and the employee's pnr to the owning KioskUi, which
                // records the event.
                ui.sendState(it, employee.pnr)
            }
            // Disables a button that matches the last recorded state. If the last event is End,
            // End is disabled and Work stays enabled; with no event, null matches neither, so both
            // stay enabled. Break is never disabled here.
            buttons[TimeTrackEventState.End]?.isEnabled = event?.stateEnum != TimeTrackEventState.End
            buttons[TimeTrackEventState.Work]?.isEnabled = event?.stateEnum != TimeTrackEventState.Work
            // The finish button, which closes the kiosk, is offered only to employees for whom the
            // caller passes showFinish.
            if (showFinish) {
                divider(dip(18))
                colorBorderButtonRight(
                    R.drawable.check,
                    R.string.kioskFinish,
                    R.color.traffic_green
                ) {
                    setOnClickListener {
                        // Dismisses the dialog before finishing the activity so the dialog does
                        // not outlive it.
                        ui.dialog?.dismissSafe()
                        ui.act.finish()
                    }
                }.lparams(matchParent) {
                    topMargin = dip(18)
                }
            }
        }.lparams(matchParent)
    }

    /**
     * Shows the missing project key in the toast, then closes the activity, because the screen
     * cannot work without a project.
     */
    private fun showNoProjectError() {
        Toast
            .makeText(act, R.string.noProjectWithKtr.s(projectKtr), Toast.LENGTH_SHORT)
            .show()
        act.finish()
    }

    /**
     * Does nothing if no dialog or custom view exists; otherwise it hides the buttons and reveals
     * the upload spinner inside the open dialog.
     */
    private fun showProgress() {
        dialog?.customView?.run {
            findViewWithTag<View>("buttonLayout")?.hide()
            findViewWithTag<View>("progressLayout")?.show()
        }
    }

    /**
     * 512 on tablets, 256 otherwise; onViewCreated turns this into dp for both the width and the
     * height of the image.
     */
    private val imageSize get() = if (act.isTablet()) 512 else 256

    /**
     * Runs once the activity is at least created. It locks the cancel button and shows progress so
     * the dialog cannot be closed mid-upload, narrows the project id to Int for the event, then
     * starts the time-entry sync whose completion dismisses the dialog.
     */
    private fun sendState(state: TimeTrackEventState, employeeId: Long) {
        act.launchWhenCreated {
            dialog?.getActionButton(DialogAction.NEGATIVE)?.disable()
            showProgress()
            generateTimeTrackEvent(state, project!!.id.toInt(), employees = listOf(employeeId))
            act.sync(SyncAdapter.SyncType.TimeEntries)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun createView(ui: AnkoContext<MainActivity>): View {
        act = ui.owner
        // A view must be returned even when the project is missing, so the bound root is returned
        // after finishing starts.
        return if (project == null) {
            showNoProjectError()
            binding.root
        } else with(ui) {
            // Adds an NFC icon tinted with the secondary text color to the Anko context.
            ankoView(::AppCompatImageView, theme = 0) {
                setImageResource(R.drawable.nfc)
            }.setTintRes(R.color.secondaryText)
            Timber.d("Project: $project for ktr: $projectKtr")
            setToolbarTitle(project.name)

            binding.root
        }
    }

    /**
     * Tints the reader-state icon green while an external reader is connected and red when it is
     * not.
     */
    override fun onExternalNfcReaderChanged(isConnected: Boolean) {
        super.onExternalNfcReaderChanged(isConnected)
        if (isConnected) {
            binding.externalReaderState.setTintRes(R.color.green600)
        } else {
            binding.externalReaderState.setTintRes(R.color.red600)
        }
    }

    override fun onNfcTagDiscovered(id: String) {
        // Drops scans while a dialog is open, so one tag read cannot stack a second dialog.
        if (!scanEnabled) return
        act.lifecycleScope.launch {
            val code = QrCodeEntry.fetch(id)
            // A tag with no stored code or no id part falls back to 0, which is then looked up as
            // an ordinary employee number.
            val employeeId = code?.idParts?.id ?: 0L
            val project = project!!
            // A null project manager never equals the Long employee id, so in that case only team
            // membership decides.
            val isProjectManager = project.projectManager == employeeId
            // Any planned member counts; an empty team never matches.
            val isPlanned = employeeId in project.preplannedTeam
            // Only the project manager or a planned team member may finish the kiosk session
            val showFinish = isPlanned || isProjectManager
            val employee = EmployeeEntry.fetchByPnrSafe(employeeId)
            if (employee == null) {
                // An unknown employee only gets a snackbar; no dialog opens and scanning stays
                // enabled.
                act.showSnackbar(R.string.unknownMemberScanned, Duration.Long)
            } else {
                // Fetches the employee's last event for this project; it drives which buttons
                // createEmployeeView enables.
                val lastEvent = TimeTrackEvent.fetchLastEventForEmployee(
                    employee,
                    projectKtr
                )
                val view = act.createEmployeeView(this@KioskUi, employee, showFinish, lastEvent)
                // Cleared before the dialog is shown; the dismiss listener restores it whether the
                // dialog closes by cancel, finish or sync completion.
                scanEnabled = false
                // Touches outside the dialog are ignored, so the dialog closes only through its
                // buttons or onSyncFinished.
                dialog = MaterialDialog.Builder(act)
                    .canceledOnTouchOutside(false)
                    .customView(view, false)
                    .negativeText(android.R.string.cancel)
                    .dismissListener { scanEnabled = true }
                    .show()
            }
        }
    }

    override fun onViewCreated(act: MainActivity, savedInstanceState: Bundle?) {
        super.onViewCreated(act, savedInstanceState)
        // Leaves the views empty when the project is missing, because createView has already
        // started finishing the activity.
        val project = project ?: return
        binding.header.text = "${project.kname}\n${project.name}"
        binding.projectId.text = "${project.id}"
        binding.image.updateLayoutParams {
            width = imageSize.dp
            height = imageSize.dp
        }
        val externalNfcReader = Permission.auth_external_reader
        // The reader label and its state icon are both shown only when the external reader
        // permission is granted.
        binding.externalReader.showIf(can(externalNfcReader))
        binding.externalReaderState.showIf(externalNfcReader.can())
    }

    /**
     * Returns BackAction.Own on every back press.
     */
    override fun onBack(context: Context) = BackAction.Own
    override fun onSyncFinished() {
        // Closes the dialog once the sync started by sendState completes, which also re-enables
        // scanning through the dismiss listener.
        dialog?.dismissSafe()
    }
}
