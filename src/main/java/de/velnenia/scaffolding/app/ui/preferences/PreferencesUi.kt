/*
 * Builds the settings screen from Anko layout code and keeps a few rows in step with background
 * document syncing. createView first copies the current split view flag, sync interval and
 * working-order content order into fields, then builds the sections in a fixed order (personal,
 * layout, media, usability, app). onViewCreated registers two LiveData observers: one for unsynced
 * documents and one for work tagged DocumentUploadWorker. Both update the force-sync row. onBack
 * compares the copied values with the current Prefs and, if any differ, restarts the task at the
 * working order list instead of a normal back press. The profile picture rows are created
 * asynchronously, and onActivityResult refreshes them.
 */
package de.velnenia.scaffolding.app.ui.preferences

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.lifecycle.lifecycleScope
import androidx.work.WorkInfo

import com.afollestad.materialdialogs.MaterialDialog

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.activity.workingorderlist.WorkingOrderListActivity
import de.velnenia.scaffolding.app.controller.preferences.PreferenceControl
import de.velnenia.scaffolding.app.database.ProfilePictureEntry
import de.velnenia.scaffolding.app.features.document.DocumentRepository
import de.velnenia.scaffolding.app.god.BackAction
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.UI
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.network.canAny
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.prefs.WorkingOrderContent
import de.velnenia.scaffolding.app.prefs.isGpsEnabledInPrefs
import de.velnenia.scaffolding.app.prefs.isSplitViewEnabledInPrefs
import de.velnenia.scaffolding.app.ui.dialogs.ChangeTaskContentOrderDialog
import de.velnenia.scaffolding.app.ui.dialogs.ChangeWoContentOrderDialog
import de.velnenia.scaffolding.app.ui.dialogs.SyncState
import de.velnenia.scaffolding.app.utilities.extensions.enableIf
import de.velnenia.scaffolding.app.utilities.extensions.isTablet
import de.velnenia.scaffolding.app.utilities.extensions.openAppPermissionSettings
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.handleProfilePicture
import de.velnenia.scaffolding.app.utilities.view.AppToolbar
import de.velnenia.scaffolding.app.utilities.view.ProfilePictureRow
import de.velnenia.scaffolding.app.utilities.view.RowIconText
import de.velnenia.scaffolding.app.utilities.view.divider
import de.velnenia.scaffolding.app.utilities.view.profilePictureRow
import de.velnenia.scaffolding.app.utilities.view.rowText
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import de.velnenia.scaffolding.app.utilities.view.settingsHeader
import de.velnenia.scaffolding.app.utilities.view.stateBar
import de.velnenia.scaffolding.app.utilities.view.switch
import de.velnenia.scaffolding.app.views.rowIconText

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.verticalLayout
import kotlinx.coroutines.launch
import org.joda.time.Duration
import org.joda.time.format.PeriodFormat

import org.koin.core.component.inject

/**
 * Rows that must change after creation are kept in fields; the plain setting switches write their
 * values straight through PreferenceControl or Prefs.
 */
class PreferencesUi : UI() {
    /**
     * Value of Prefs.syncInterval read in createView; onBack compares it with the current
     * preference to decide whether to restart the task.
     */
    private var syncInterval: Prefs.Companion.SyncInterval? = null
    private var splitViewEnabled = false
    lateinit var appBar: AppToolbar
    lateinit var profilePictureRow: ProfilePictureRow
    lateinit var emptyProfilePictureRow: RowIconText
    /**
     * Copy of Prefs.workingOrderContentOrder taken in createView; hasUnsavedChanges compares it
     * element by element and in order with the current list.
     */
    private var workingOrderContentOrder = emptyList<WorkingOrderContent>()

    var syncIntervalRow: RowIconText? = null
    var updateTrackRow: RowIconText? = null

    /**
     * Stays null until app_settings builds it, so the observer callbacks use safe calls and skip
     * any update that arrives before the row exists.
     */
    private var forceSyncRow : RowIconText? = null

    /**
     * Shared with the force-sync row's click handler, which passes it to
     * PreferenceControl.postUnsyncedDocumentEntries.
     */
    private val documentRepository : DocumentRepository by inject()

    override fun onViewCreated(act: MainActivity, savedInstanceState: Bundle?) {
        super.onViewCreated(act, savedInstanceState)
        // Both observers are bound to the activity lifecycle, so they stop delivering once the
        // activity is destroyed.
        observeUnsyncedDocuments()
        observeDocumentUploadWork()
    }

    private fun observeUnsyncedDocuments() {
        // Each emission replaces the row subject with the size of the latest unsynced list.
        documentRepository.fetchUnsyncedLive().observe(act) { unsynced ->
            updateUnsyncedCount(unsynced)
        }
    }

    private fun observeDocumentUploadWork() {
        // Observes by tag, so every work request tagged DocumentUploadWorker counts, not just one
        // particular request.
        VeroApp.workManager
            .getWorkInfosByTagLiveData("DocumentUploadWorker")
            .observe(act) { workInfoList ->
                updateForceSyncState(workInfoList)
            }
    }

    private fun updateForceSyncState(workInfoList: List<WorkInfo>) {
        // Counts an upload as pending when any matching request is ENQUEUED, RUNNING or BLOCKED.
        // SUCCEEDED, FAILED and CANCELLED requests do not count, and an empty list gives false.
        val documentUploadRunning = workInfoList.any { workInfo ->
            workInfo.state == WorkInfo.State.ENQUEUED ||
                workInfo.state == WorkInfo.State.RUNNING ||
                workInfo.state == WorkInfo.State.BLOCKED
        }

        // Disables the force-sync row while an upload is pending so the user cannot start a second
        // upload on top of it.
        forceSyncRow?.layout?.enableIf(!documentUploadRunning)

        // The body shows the in-progress text only while uploading; otherwise it is set to a
        // single space instead of cleared.
        if (documentUploadRunning) {
            forceSyncRow?.body?.text = R.string.preferencesForceSyncDocumentBody.s()
        } else {
            forceSyncRow?.body?.text = " "
        }
    }

    private fun updateUnsyncedCount(unsynced: List<*>) {
        // Passes the count into the string resource's format argument, e.g. three unsynced
        // documents give the text formatted with 3.
        val unsyncedCount = unsynced.size
        forceSyncRow?.subject?.text = R.string.settingsForceSyncEntities.s(unsyncedCount)
    }

    /**
     * The split view option is only offered on tablets or on devices with a screen density of
     * at least 2.5.
     */
    private fun isWideScreen() : Boolean =
        act.isTablet() || (act.resources.displayMetrics.density >= 2.5)

    override fun createView(ui: AnkoContext<MainActivity>): View {
        // These three values are captured before the layout is built and serve as the baseline for
        // onBack and hasUnsavedChanges.
        splitViewEnabled = isSplitViewEnabledInPrefs(act)
        syncInterval = Prefs.syncInterval
        workingOrderContentOrder = Prefs.workingOrderContentOrder
        // Building the layout assigns appBar, so the next line has to run after it; otherwise
        // reading the lateinit property would throw.
        val layout = createSettingsLayout(ui, this)
        act.setSupportActionBar(appBar.toolbar)
        ui.setToolbarTitle(R.string.preferences)
        return layout
    }

    /**
     * Check if any settings which changed the UI has changed
     */
    private fun hasUnsavedChanges(context: Context) : Boolean {
        // Compares the value captured in createView with the current stored preference; a toggle
        // that is switched back to its original state counts as unchanged.
        val unSavedSplitViewSetting = (splitViewEnabled != isSplitViewEnabledInPrefs(context))
        // The content-order dialogs are expected to write Prefs.workingOrderContentOrder directly,
        // so any reordering shows up here as a list inequality.
        val unSavedWorkingOrderContentOrderSetting =
            (workingOrderContentOrder != Prefs.workingOrderContentOrder)
        return unSavedWorkingOrderContentOrderSetting || unSavedSplitViewSetting
    }

    private fun createSettingsLayout(ctx: AnkoContext<MainActivity>, ui: PreferencesUi): View =
        ctx.verticalLayout {
            setBackgroundResource(R.color.white)
            // stateBar returns the toolbar wrapper, which is stored on the screen for createView
            // to install as the support action bar.
            ui.appBar = stateBar(ui.act)
            scrollView {
                verticalLayout {
                    // Section order here is the on-screen order.
                    addPersonalSettings(ctx, ui)
                    addLayoutSettings(ui)
                    media_settings()
                    addUsabilitySettings()
                    app_settings(ctx, ui)
                }
            }
        }

    private fun _LinearLayout.addLayoutSettings(ui: PreferencesUi) {
        settingsHeader(R.string.layoutSettingsHeader)
        // On narrow screens the split view switch and its divider are left out entirely, and the
        // working-order rows follow the header directly.
        if (ui.isWideScreen()) {
            switch(
                subject = R.string.bigOverview,
                caption = R.string.splitViewExplanation,
                initRectChecked = isSplitViewEnabledInPrefs(ui.act),
                notifyDataSetChanged = { PreferenceControl.toggledSplitView(it) }
            )
            divider()
        }
        addWorkingOrderSettings(ui)
    }

    private fun _LinearLayout.addPersonalSettings(ctx: AnkoContext<MainActivity>, ui: PreferencesUi) {
        // The personal header appears only when at least one of the two permissions is granted.
        if (canAny(Permission.user_change_photo, Permission.user_edit_password)) {
            settingsHeader(R.string.personalSettingsHeader, hasDivider = true)
            if (Permission.user_change_photo.can()) {
                addProfilePictureSettings(ctx, ui)
                // The divider goes between the photo and password rows only when both are present,
                // so neither row is followed by a stray divider.
                if (Permission.user_edit_password.can()) {
                    divider()
                }
            }
            if (Permission.user_edit_password.can()) {
                rowText(R.string.changePassword) {
                    PreferenceControl.changePassword(ctx.owner)
                }
            }
        }
    }

    private fun _LinearLayout.addUsabilitySettings() {
        settingsHeader(R.string.usabilitySettingsHeader)
        // The two project-related switches need adm_project_create; the time-tracking and
        // pull-to-sync switches are always shown.
        if (Permission.adm_project_create.can()) {
            switch(
                subject = R.string.extendedCreation,
                caption = R.string.extendedCreationSummary,
                initRectChecked = Prefs.createWorkingOrderWithProject,
                notifyDataSetChanged = { PreferenceControl.toggledExtendedProjectCreation(it) })
            divider()
            switch(
                subject = R.string.cacheCustomerProject,
                caption = R.string.cacheCustomerProjectSummary,
                initRectChecked = Prefs.cacheCustomerAndProject,
                notifyDataSetChanged = { PreferenceControl.toggleCacheCustomerAndProject(it) }
            )
        }
        // Emitted whether or not the project switches were added, so without that permission it
        // sits directly under the header.
        divider()
        switch(
            subject = R.string.advancedTimeTrackingTitle,
            caption = R.string.advancedTimeTrackingBody,
            initRectChecked = Prefs.advancedTimeTrackingMode,
            notifyDataSetChanged = { PreferenceControl.toggleAdvancedTimeTrackingMode(it) })
        divider()
        switch(
            subject = R.string.pullToSyncTitle,
            caption = R.string.pullToSyncBody,
            initRectChecked = Prefs.pullToSync,
            notifyDataSetChanged = { PreferenceControl.togglePullToSync(it) })
    }

    /**
     * These switches write straight to Prefs without going through PreferenceControl.
     */
    private fun _LinearLayout.media_settings() {
        settingsHeader(R.string.mediaSettingsHeader)
        switch(
            subject = R.string.downloadMediaInAdvance,
            initRectChecked = Prefs.downloadMediaInAdvance,
            notifyDataSetChanged = { Prefs.downloadMediaInAdvance = it }
        )
        divider()
        switch(
            subject = R.string.uploadPhotosOnMobileByDefault,
            initRectChecked = Prefs.uploadPhotosOnMobileByDefault,
            notifyDataSetChanged = { Prefs.uploadPhotosOnMobileByDefault = it }
        )
        divider()
        switch(
            subject = R.string.highResUploadTitle,
            caption = R.string.highResUploadDesc,
            initRectChecked = Prefs.fullResolutionUploads,
            notifyDataSetChanged = { Prefs.fullResolutionUploads = it }
        )
    }

    private fun _LinearLayout.app_settings(ctx: AnkoContext<MainActivity>, ui: PreferencesUi) {
        settingsHeader(R.string.appSettingsHeader)
        addSyncIntervalRow(ui)
        when {
            // With location permission the GPS switch is offered; without it a row opens the app's
            // system permission settings instead.
            VeroApp.location.hasPermissionsEnabled() ->
                switch(
                    subject = R.string.locationServices,
                    initRectChecked = isGpsEnabledInPrefs(ui.act),
                    notifyDataSetChanged = { PreferenceControl.toggledGps(it) }
                )
            else -> rowIconText(
                subjectRes = R.string.locationPermissionsDisabledSubject,
                bodyRes = R.string.locationPermissionsDisabledContent,
                onClick = { ctx.owner.openAppPermissionSettings() }
            )
        }
        // The leading divider is inside the permission check, so no divider is added when the push
        // switch is hidden.
        if (Permission.conf_enable_fcm.can()) {
            divider()
            switch(
                subject = R.string.pushNotifications,
                caption = R.string.descriptionPushNotifications,
                initRectChecked = Prefs.receiveFcmPushNotifications,
                notifyDataSetChanged = { PreferenceControl.toggleReceiveFcmPushNotifications(it) }
            )
        }
        divider()
        if (Permission.user_set_update_track.can()) {
            // Only the exact value "production" gets the production label; any other stored value,
            // including null, is shown as alpha.
            val value = when(Prefs.updateTrack) {
                "production" -> R.string.production.s()
                else -> (R.string.alpha.s())
            }
            ui.updateTrackRow = rowIconText(
                subjectRes = R.string.updateTrack,
                body = value,
                onClick = { PreferenceControl.setUpdateTrack(ui) }
            )
            divider()
        }
        rowText(R.string.forceResync) {
            PreferenceControl.wipeDatabasesAndSync(ctx.owner)
        }
        divider()
        // The row is stored so the two observers can later rewrite its subject, body and enabled
        // state.
        ui.forceSyncRow = rowIconText(
            subjectRes = R.string.settingsForceSyncEntities,
            body = " ",
            onClick = {
                when {
                    // While a sync is already in progress the click only shows a long toast asking
                    // the user to wait, and nothing is posted.
                    SyncState.isInProgress() ->
                        Toast.makeText(
                            ctx.owner,
                            "Bitte warten Sie bis der laufende Syncprozess abgeschlossen ist.",
                            Toast.LENGTH_LONG
                        ).show()
                    else -> ctx.owner.lifecycleScope.launch {
                        // Runs in the activity's lifecycleScope, so the upload call is cancelled
                        // if the activity is destroyed first.
                        PreferenceControl.postUnsyncedDocumentEntries(ui.documentRepository)
                    }
                }
            }
        )
        divider()
        switch(
            subject = R.string.preferenceSyncTimeStampSubject,
            initRectChecked = Prefs.showSyncTimeStamp,
            notifyDataSetChanged = { PreferenceControl.setShowTimeStampSyncSetting(it) }
        )
    }

    private fun _LinearLayout.addProfilePictureSettings(ctx: AnkoContext<MainActivity>, ui: PreferencesUi) {
        // This container is added at once so the profile picture rows, created later in the
        // coroutine, keep their place above the password row.
        verticalLayout {
            // Runs on the activity's lifecycleScope; the fetch suspends, and the row fields stay
            // uninitialised until it finishes.
            ctx.owner.lifecycleScope.launch {
                val pic = ProfilePictureEntry.fetchOwnProfilePictureAwait()

                // Runs with the inner verticalLayout as the implicit receiver, so both rows are
                // added into that container.
                setupProfilePictureRow(ui, pic)
                // Both rows are always created, and exactly one is hidden: the picture row when
                // there is no picture, otherwise the placeholder.
                updateProfilePictureVisibility(ui, pic)
            }
        }
    }

    private fun _LinearLayout.setupProfilePictureRow(ui: PreferencesUi, pic: ProfilePictureEntry?) {
        // The click handler captures the picture fetched here; updateProfilePicture replaces it
        // after a new picture is chosen.
        ui.profilePictureRow = profilePictureRow(pic) {
            PreferenceControl.clickedProfilePictureRow(ui, pic)
        }

        ui.emptyProfilePictureRow = rowIconText(
            subjectRes = R.string.noProfilePictureSet,
            bodyRes = R.string.addProfilePicture,
            onClick = { PreferenceControl.clickedProfilePictureRow(ui) }
        )
    }

    private fun updateProfilePictureVisibility(ui: PreferencesUi, pic: ProfilePictureEntry?) {
        if (pic == null) ui.profilePictureRow.hide() else ui.emptyProfilePictureRow.hide()
    }

    private fun _LinearLayout.addWorkingOrderSettings(ui: PreferencesUi){
        rowText(R.string.changeWorkingOrderOrder) {
            ChangeWoContentOrderDialog(ui.act)
        }

        divider()
        rowText(R.string.changeTaskContentOrder) {
            ChangeTaskContentOrderDialog(ui.act)
        }
    }

    private fun _LinearLayout.addSyncIntervalRow(ui: PreferencesUi) {
        // Reads Prefs directly rather than the syncInterval field; both hold the same value while
        // the screen is built.
        val value = ui.describeSyncInterval(Prefs.syncInterval)
        ui.syncIntervalRow = rowIconText(
            subjectRes = R.string.syncIntervalTitle,
            body = value,
            onClick = {
                val sis = listOf(
                    Prefs.Companion.SyncInterval.Automatic,
                    Prefs.Companion.SyncInterval.Delayed(480),
                    Prefs.Companion.SyncInterval.Delayed(24 * 60),
                    Prefs.Companion.SyncInterval.Manual
                )
                val names = sis.map { si -> ui.describeSyncInterval(si) }

                MaterialDialog.Builder(ui.act)
                    .title(R.string.syncInterval)
                    .items(names)
                    .itemsCallback { _, _, which: Int, text ->
                        Prefs.syncInterval = sis[which]
                        // The chosen entry is stored first and then applied. The dialog lists
                        // names in the same order as sis, so which indexes the matching interval.
                        VeroApp.applySyncInterval(ui.act.application as VeroApp)
                        // The row was assigned when rowIconText returned, before any click can
                        // happen, so it is set by the time this callback runs.
                        ui.syncIntervalRow!!.setText(text.toString())
                    }
                    .show()
            }
        )
        divider()
    }

    private fun describeSyncInterval(x: Prefs.Companion.SyncInterval): String = when (x) {
        is Prefs.Companion.SyncInterval.Manual -> R.string.manual.s()
        is Prefs.Companion.SyncInterval.Automatic -> R.string.onStartup.s()
        is Prefs.Companion.SyncInterval.Delayed -> {
            // Duration.toPeriod fills only hours and smaller fields, so 480 minutes become "8
            // hours" and 1440 minutes become "24 hours", not "1 day".
            val duration = Duration.standardMinutes(x.delayedMinutes.toLong()).toPeriod()
                .toString(PeriodFormat.wordBased())

            R.string.hourPlaceholder.s(duration)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // handleProfilePicture calls the lambda with the resulting entry; updateProfilePicture is
        // not run for results it does not pass on.
        handleProfilePicture(act, requestCode, resultCode, data) {
            updateProfilePicture(it)
        }
    }

    private fun updateProfilePicture(picture: ProfilePictureEntry) {
        // After a picture is set, the placeholder is hidden and the picture row is shown,
        // whichever row was visible before.
        emptyProfilePictureRow.hide()
        profilePictureRow.apply {
            invalidatePicture(picture)
            // Rebinds the click so later taps pass the new picture instead of the one captured
            // when the row was built.
            updateOnClickListener { PreferenceControl.clickedProfilePictureRow(this@PreferencesUi, picture) }
            show()
        }
    }

    override fun onBack(context: Context): BackAction {
        // A changed sync interval is checked first, then the layout-related preferences; either
        // one restarts at the working order list.
        return if (syncInterval != Prefs.syncInterval) {
            // Starts a new Activity with clean tasks which goes to the Working Order List Screen.
            val backIntent = Intent(context, WorkingOrderListActivity::class.java).apply {
                // CLEAR_TASK with NEW_TASK drops the current task, so the list screen is rebuilt
                // with the new settings rather than resumed.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                action = Intent.ACTION_VIEW
                data = null
            }

            context.startActivity(backIntent)
            BackAction.Own
        } else if (hasUnsavedChanges(context)) {
            // Starts a new Activity with clean tasks which goes to the Working Order List Screen.
            val backIntent = Intent(context, WorkingOrderListActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                action = Intent.ACTION_VIEW
                data = null
            }

            context.startActivity(backIntent)
            BackAction.Own
        } else {
            // With nothing changed, the host activity handles back as usual.
            BackAction.SuperOnBackPressed
        }
    }
}
