/*
 * Drives the punch-clock controls of a working-order detail screen and turns their clicks into
 * recorded time states. Each click listener launches a coroutine that passes through a chain of
 * suspending checks. Each check waits on a dialog through suspendCancellableCoroutine: resuming
 * lets the chain go on, while cancelling throws a CancellationException that ends the launched
 * coroutine before any state is written. Realm reads run on the main dispatcher with a default
 * instance closed by use. updateTimeControl reads the latest time event and then enables, disables
 * or highlights the layouts on the UI thread, and the remaining helpers turn file and photo
 * entries into gallery media items.
 */
package de.velnenia.scaffolding.app.activity.workingorderdetail

import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.lifecycle.lifecycleScope
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.bottomsheet.BottomSheetBehavior
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.PhotoEntry
import de.velnenia.scaffolding.app.database.TaskEntry
import de.velnenia.scaffolding.app.database.TeamEntry
import de.velnenia.scaffolding.app.database.TeamType
import de.velnenia.scaffolding.app.database.TimeTrackEventState
import de.velnenia.scaffolding.app.database.WorkingOrderEntry
import de.velnenia.scaffolding.app.database.WorkingOrderFileEntry
import de.velnenia.scaffolding.app.database.generateTravelState
import de.velnenia.scaffolding.app.database.generateVehicleStates
import de.velnenia.scaffolding.app.database.hasSecurityAdviceContentForProjectWo
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.network.forbidden
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.prefs.ProjectWo
import de.velnenia.scaffolding.app.provider.Contract
import de.velnenia.scaffolding.app.sync.SyncAdapter
import de.velnenia.scaffolding.app.ui.detailview.DetailFragment
import de.velnenia.scaffolding.app.ui.dialogs.QrCodeScannerDialog
import de.velnenia.scaffolding.app.ui.dialogs.SearchableItem
import de.velnenia.scaffolding.app.ui.dialogs.SearchableTextDialog
import de.velnenia.scaffolding.app.ui.dialogs.TeamInfoDialog
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState
import de.velnenia.scaffolding.app.ui.fullscreendialogs.launchFullscreenDialog
import de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventEntry
import de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventState
import de.velnenia.scaffolding.app.ui.hoursoverview.model.fetchLatestTimeEventAwait
import de.velnenia.scaffolding.app.ui.hoursoverview.model.fetchMostRecentTimeEvent
import de.velnenia.scaffolding.app.ui.hoursoverview.model.persistFakeTimeEvent
import de.velnenia.scaffolding.app.ui.standalonetravel.StandaloneTravelFragment
import de.velnenia.scaffolding.app.ui.timetracking.FullSizeTimeTrackingActivity
import de.velnenia.scaffolding.app.ui.timetracking.display12HoursExcessDialog
import de.velnenia.scaffolding.app.ui.timetracking.display24HoursExcessDialog
import de.velnenia.scaffolding.app.ui.timetracking.isWorkingTimeExceededDb
import de.velnenia.scaffolding.app.ui.timetracking.pressedState
import de.velnenia.scaffolding.app.ui.timetracking.updateDisplayedTimeControlTimeSince
import de.velnenia.scaffolding.app.ui.workingorderdetail.GalleryItem
import de.velnenia.scaffolding.app.ui.workingorderdetail.ItemType
import de.velnenia.scaffolding.app.ui.workingorderdetail.PunchClock
import de.velnenia.scaffolding.app.ui.workingorderdetail.PunchClockFragment
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableEntity
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.WoBookable
import de.velnenia.scaffolding.app.utilities.QrCodeHelper
import de.velnenia.scaffolding.app.utilities.asyn
import de.velnenia.scaffolding.app.utilities.extensions.getColorRes
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAwait
import de.velnenia.scaffolding.app.utilities.extensions.isNotFinishing
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.hourMinutesFromLocalToUtc
import de.velnenia.scaffolding.app.utilities.notifyChange
import de.velnenia.scaffolding.app.utilities.onUiThreadDelayed
import de.velnenia.scaffolding.app.utilities.sync
import de.velnenia.scaffolding.app.utilities.toHumanReadable
import de.velnenia.scaffolding.app.utilities.validateDayStartedViews
import de.velnenia.scaffolding.app.utilities.view.Dialog
import io.realm.Realm
import timber.log.Timber
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import libs.kodatimes.KodaTimex
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.longToast
import org.jetbrains.anko.toast
import org.joda.time.DateTime
import kotlin.coroutines.resume

/**
 * Suspends until the user confirms starting a break: the positive button resumes the caller, while
 * cancel or dismiss cancels the continuation and so ends the calling coroutine.
 */
internal suspend fun handleBreakConfirmationDialog(fragment: PunchClockFragment) {
    suspendCancellableCoroutine<Unit> { continuation ->
        fragment.activity?.let { activity ->
            val breakString = R.string.statePause.s()
            Dialog.show(activity) {
                title = R.string.startStateQuestion.s(breakString)
                message = R.string.startStateDialogContent.s(breakString)
                positiveAction = (Dialog.ButtonAction(R.string.startStateOkay.s(breakString)) {
                    continuation.resume(Unit)
                })
                negativeAction = Dialog.ButtonAction.cancel { continuation.cancel() }
                // isActive is checked so that a dismiss arriving after a button has already
                // resumed or cancelled the continuation does nothing.
                onDismiss = { if (continuation.isActive) continuation.cancel() }
            }
        }
    }
}

/**
 * Returns Unit when drive time may be added and null after a toast otherwise, so callers can write
 * checkDrivePermission() ?: return.
 */
internal fun PunchClockFragment.checkDrivePermission(): Unit? {
    if (can(Permission.hours_add_drive_time)) return Unit
    activity?.toast(R.string.missingDrivePermission)
    return null
}

/**
 * For users with the force-auth permission, waits for a vehicle QR scan and adds the scanned
 * resource to the team. The isActive check ignores any scan that arrives after the first one
 * resumed the continuation. Returning early only skips adding a resource, because this function
 * returns Unit and the drive flow in setPunchClockClickListeners goes on afterwards.
 */
internal suspend fun handleForceResourceScanAuth(fragment: PunchClockFragment, team: TeamEntry) {
    if (forbidden(Permission.hours_add_drive_time_force_auth)) return
    val (extracted: QrCodeHelper.Extracted?, dialog) =
        suspendCancellableCoroutine<Pair<QrCodeHelper.Extracted?, MaterialDialog>> { continuation ->
            QrCodeScannerDialog(fragment.requireActivity(), R.string.scanVehicleQrCode) { data, qrDialog ->
                if (!continuation.isActive) return@QrCodeScannerDialog
                val extracted = QrCodeHelper.extractFromString(data, fragment.requireActivity())
                continuation.resume(extracted to qrDialog)
            }
        }

    // Only resource codes get past this when: employee codes repeat the scan prompt as a toast and
    // return, while unreadable or other codes return silently.
    when (extracted?.type) {
        QrCodeHelper.Type.Resources -> {}
        QrCodeHelper.Type.Employees -> {
            fragment.requireActivity().toast(R.string.scanVehicleQrCode)

            return
        }
        else -> return
    }

    val resourceId = extracted?.id ?: return
    // A resource id already in the team is not added a second time, but the team is still saved
    // below.
    val existingResource = team.resources.find { it.resourceId == resourceId }
    if (existingResource == null) {
        team.addResource(resourceId)
    }

    // This is the only path on which this code dismisses the scanner dialog, and it does so before
    // persisting the team.
    dialog.dismiss()
    team.insertOrUpdateAwait()
}

/**
 * The advice is shown only when the permission is granted, this project/WO pair has not been seen,
 * and advice content exists. The condition !(seen || !hasContent) equals !seen && hasContent; for
 * example, seen = false with content present shows it. Closing the fullscreen dialog records the
 * pair as seen and resumes the caller.
 */
internal suspend fun handleSecurityAdvice(bookable: BookableEntity, fragment: PunchClockFragment) {
    suspendCancellableCoroutine<Unit> { continuation ->
        val showSecurityAdvice = if (can(Permission.wo_security_advice)) {
            // toInt narrows the Long ktr and aanr values and keeps only their low 32 bits.
            val projectWo = ProjectWo(bookable.ktr.toInt(), bookable.aanr.toInt())
            !(Prefs.hasSeenSecurityAdvice(projectWo) ||
                    !hasSecurityAdviceContentForProjectWo(projectWo))
        } else {
            false
        }
        if (showSecurityAdvice) {
            fragment.activity?.let { activity ->
                launchFullscreenDialog(
                    activity,
                    DialogState.SecurityAdvice(bookable.ktr.toInt(), bookable.aanr.toInt())
                ) {
                    Prefs.appendToSeenSecurityAdvice(bookable.projectWo())
                    continuation.resume(Unit)
                }
            }
        } else {
            continuation.resume(Unit)
        }
    }
}

/**
 * Loads the team on the main dispatcher. With the member-auth permission, a team in which any
 * member is unauthenticated opens TeamInfoDialog, shows a toast naming the state, and returns null
 * so the caller stops. An empty member list passes, because all on an empty list is true.
 */
internal suspend fun handleUnauthenticatedMembers(
    fragment: PunchClockFragment,
    requiredState: TimeTrackEventState
): TeamEntry? {
    val team = withContext(Dispatchers.Main) {
        Realm.getDefaultInstance().use {
            TeamEntry.fetchTeam(it)
        }
    }

    if (can(Permission.hours_add_member_auth)
        && !team.getMembers().all { Prefs.isEmployeeAuthenticated(it) }
    ) {
        TeamInfoDialog(fragment.requireActivity())
        val stateString = requiredState.toPrettyStringRes().s()
        fragment.requireActivity().longToast(
            R.string.authenticateToContinue.s(stateString)
        )
        return null
    }
    return team
}

/**
 * Warns when a working order is booked on a day other than its start day. No warning is shown for
 * aanr 0, or when the most recent time event already belongs to this bookable. A missing start
 * date falls back to today and so gives no dialog. For example, a start date of tomorrow makes
 * today.isBefore true and shows the future-date dialog; an equal day matches no branch.
 */
internal suspend fun handleWorkingOrderDateNotTodayDialogs(
    bookable: BookableEntity,
    fragment: PunchClockFragment
) {
    val recentEvent = withContext(Dispatchers.Main) {
        Realm.getDefaultInstance().use {
            fetchMostRecentTimeEvent(it)
        }
    }
    val isOnGoingProject =
        recentEvent?.toProjectWo() == bookable.projectWo()
    if (bookable.aanr == 0L) return
    if (isOnGoingProject) return
    val today = DateTime.now().withTimeAtStartOfDay()
    val workingOrderDate = (bookable.entityStartDate ?: today).withTimeAtStartOfDay()
    when {
        today.isBefore(workingOrderDate) -> showDialog(
            fragment,
            R.string.futureWorkingDateTitle,
            workingOrderDate
        )
        today.isAfter(workingOrderDate) -> showDialog(
            fragment,
            R.string.pastWorkingDateTitle,
            workingOrderDate
        )
    }
}

/**
 * The standalone-travel check comes first, so it wins over the DetailFragment branch. A
 * DetailFragment has its own state bar only inside DetailActivity and outside single-WO mode, and
 * any other fragment type throws.
 */
fun PunchClockFragment.hasOwnStateBar() = when {
    this is StandaloneTravelFragment -> true
    this !is DetailFragment -> throw RuntimeException("$this is not handled!")
    else -> activity is DetailActivity && !Prefs.isSingleWoMode
}

fun PunchClockFragment.hideTimeControlsIfNecessary() {
    // A missing punch-clock permission or a quotation request hides every time control.
    if (forbidden(Permission.hours_punchclock) || keys.isQuotationRequest) {
        // Collapse the bottom sheet...
        detailViews.timeControlBottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        // ... without showing it on scroll again
        detailViews.scrollView.setScrollViewCallbacks(null)
        with(detailViews.punchClock) {
            workLayout.hide()
            breakLayout.hide()
            endLayout.hide()
            driveLayout.hide()
        }
    }
}

/**
 * Shared dialog for past and future dates. The body is chosen from the title, so the past title
 * gets the past body and any other title gets the future body. Proceed resumes the caller, and
 * cancel or dismiss cancels it.
 */
private suspend fun showDialog(
    fragment: PunchClockFragment,
    @StringRes title: Int,
    time: DateTime
) {
    suspendCancellableCoroutine<Unit> { continuation ->
        fragment.activity?.let { activity ->
            val humanReadable = time.toHumanReadable()
            Dialog.show(activity) {
                titleRes = title
                message = (if (title == R.string.pastWorkingDateTitle) R.string.pastWorkingDateBody else R.string.futureWorkingDateBody).s(humanReadable)
                positiveAction = Dialog.ButtonAction(R.string.proceed) { continuation.resume(Unit) }
                negativeAction = (Dialog.ButtonAction.cancel {
                    continuation.cancel()
                })
                onDismiss = {
                    if (continuation.isActive) continuation.cancel()
                }
            }
        }
    }
}

/** True if the most recent time event belongs to a different bookable than this fragment's. */
fun PunchClockFragment.isBlockedDb(realm: Realm): Boolean {
    // With no recent time event nothing blocks this fragment.
    val recentEvent = fetchMostRecentTimeEvent(realm) ?: return false

    // The project is compared first, and the wo only when the project matches. For example, an
    // event for 12/3 against a bookable of 12/4 matches the project but not the wo, so it is
    // blocked.
    val projectMatches = recentEvent.project == bookable?.ktr?.toInt()
    if (!projectMatches) {
        return true
    }

    val woMatches = recentEvent.wo == bookable?.aanr?.toInt()
    return !woMatches
}

/**
 * With no latest time event no dialog is shown. The 24-hour check runs before the 12-hour one, so
 * an event past the longer limit gets only the 24-hour dialog. The choice is stored in the shared
 * FullSizeTimeTrackingActivity.continueBookingOnNewDay flag, which setPunchClockClickListeners
 * resets to false whenever it binds the listeners.
 */
internal suspend fun PunchClockFragment.handleWorkingTimeExceededDialog() {
    val latestTimeEvent = withContext(Dispatchers.Main) {
        Realm.getDefaultInstance().use {
            fetchLatestTimeEventAwait()
        }
    } ?: return
    // Only the 24-hour and 12-hour branches wait for a dialog callback; the else branch resumes at
    // once.
    suspendCancellableCoroutine<Unit> { continuation ->
        when {
            isWorkingTimeExceededDb(latestTimeEvent, 24) -> {
                activity?.let { activity ->
                    activity.display24HoursExcessDialog(latestTimeEvent.dateTime()) {
                        FullSizeTimeTrackingActivity.continueBookingOnNewDay = true
                        continuation.resume(Unit)
                    }
                }
            }
            isWorkingTimeExceededDb(latestTimeEvent, 12) -> {
                activity?.let { activity ->
                    activity.display12HoursExcessDialog(
                        latestTimeEvent.dateTime(),
                        {
                            FullSizeTimeTrackingActivity.continueBookingOnNewDay = false
                            continuation.resume(Unit)
                        },
                        {
                            FullSizeTimeTrackingActivity.continueBookingOnNewDay = true
                            continuation.resume(Unit)
                        }
                    )
                }
            }
            else -> continuation.resume(Unit)
        }
    }
}

/**
 * Clears the team's mappings in memory first and then writes the whole team to Realm in a
 * transaction on the main thread.
 */
internal suspend fun TeamEntry.resetMappedResources() {
    removeMappings()
    withContext(Dispatchers.Main) {
        Realm.getDefaultInstance().use { realm ->
            withContext(Dispatchers.Main) {
                realm.executeTransaction {
                    it.insertOrUpdate(this@resetMappedResources)
                }
            }
        }
    }
}

/**
 * Maps the drivers to resources, saves the team, writes the travel and vehicle states for the
 * bookable's project and wo, and then asks for a sync. The drive click passes an empty map, so no
 * driver is mapped.
 */
internal suspend fun PunchClockFragment.startDriveAfterDriverSelection(
    bookable: BookableEntity,
    team: TeamEntry,
    resourceToDriver: Map<Long, Long>
) {
    team.mapDriversToResources(resourceToDriver)
    team.saveToRealm()
    generateApiStates(team, bookable, resourceToDriver, bookable.ktr.toInt(), bookable.aanr.toInt())

    syncStates()
}

/**
 * A single startTime is shared by the travel state, the locally persisted fake travel event and
 * the vehicle states, so all of them carry the same start. The fake event receives that time as
 * UTC hours and minutes.
 */
private suspend fun generateApiStates(
    team: TeamEntry,
    bookable: BookableEntity,
    resourceToDriver: Map<Long, Long>,
    project: Int,
    wo: Int
) {
    val startTime = KodaTimex.now()
    val startTimeInUtc = startTime.hourMinutesFromLocalToUtc()
    val members = team.getLeaderAndMembers()

    generateTravelState(
        project,
        wo,
        team,
        startTime
    )

    persistFakeTimeEvent(
        project = project,
        wo = wo,
        name = bookable.projectName(),
        start = startTimeInUtc,
        state = TimeEventState.Travel,
        staffIds = members,
        faked = true,
        vehicleId = resourceToDriver[Prefs.pnr]?.toInt()
    )

    generateVehicleStates(bookable.ktr.toInt(), bookable.aanr.toInt(), team, startTime)
}

/**
 * Requests a sync of time entries and then, after a delay posted to the UI thread, notifies
 * observers of the time URI so the lists reload.
 */
private fun PunchClockFragment.syncStates() {
    activity?.sync(SyncAdapter.SyncType.TimeEntries)
    onUiThreadDelayed(30L) {
        activity?.notifyChange(Contract.TimeUri)
    }
}

/**
 * Records a Work state through pressedState for the team members and the chosen task, with an
 * empty first list.
 */
internal suspend fun PunchClockFragment.startWork(
    bookable: BookableEntity,
    team: TeamEntry,
    task: TaskEntry?
) {
    pressedState(
        false,
        FullSizeTimeTrackingActivity.State.Work.toTimeTrackEventState(),
        emptyList(),
        team.getMembers(),
        task,
        null,
        bookable,
        requireActivity()
    )
}

/**
 * Grey, non-clickable look used when another bookable's event blocks this clock; enableEndLayout
 * restores it.
 */
internal fun PunchClockFragment.disableEndLayout() {
    with(detailViews.punchClock.endLayout) {
        backgroundColor = context.getColorRes(R.color.punchClockDefault)
        isEnabled = false
        isClickable = false
    }
}

internal fun PunchClockFragment.disableWorkLayout() {
    with(detailViews.punchClock.workLayout) {
        backgroundColor = context.getColorRes(R.color.punchClockDefault)
        isEnabled = false
        isClickable = false
    }
}

/**
 * Restores the ripple background and clickability taken away by disableEndLayout.
 */
internal fun PunchClockFragment.enableEndLayout() {
    with(detailViews.punchClock.endLayout) {
        backgroundResource = R.drawable.ripple
        isEnabled = true
        isClickable = true
    }
}

/**
 * Counterpart of disableWorkLayout.
 */
internal fun PunchClockFragment.enableWorkLayout() {
    with(detailViews.punchClock.workLayout) {
        backgroundResource = R.drawable.ripple
        isEnabled = true
        isClickable = true
    }
}

fun PunchClockFragment.setPunchClockClickListeners(bookable: BookableEntity) {
    // Binding the listeners clears any earlier excess-dialog choice.
    FullSizeTimeTrackingActivity.continueBookingOnNewDay = false
    // detailViews may not be initialized yet
    try {
        with(detailViews.punchClock) {
            driveLayout.setOnClickListener {
                // Each click disables the clock for 700 so a double tap cannot start two flows.
                // launchWhenStarted runs the flow only while the view lifecycle is at least
                // started.
                detailViews.punchClock.disableTemporarily(700L)
                viewLifecycleOwner.lifecycleScope.launchWhenStarted {
                    // In advanced mode with add-member permission the click is handed to an action
                    // object, and none of the checks below run.
                    if (Prefs.advancedTimeTrackingMode && can(Permission.hours_add_member))
                        return@launchWhenStarted TravelClickAction(bookable, this@setPunchClockClickListeners)()
                    // The drive steps run in this order: permission, security advice, date
                    // warning, excess dialog, preplanned team, member auth, vehicle scan, mapping
                    // reset and start. Any cancelled dialog or null result ends the flow before
                    // anything is written.
                    checkDrivePermission() ?: return@launchWhenStarted
                    handleSecurityAdvice(bookable, this@setPunchClockClickListeners)
                    handleWorkingOrderDateNotTodayDialogs(bookable, this@setPunchClockClickListeners)
                    handleWorkingTimeExceededDialog()
                    handlePreplannedTeam(
                        bookable,
                        this@setPunchClockClickListeners,
                        FullSizeTimeTrackingActivity.State.Travel
                    )
                    val team = handleUnauthenticatedMembers(
                        this@setPunchClockClickListeners,
                        FullSizeTimeTrackingActivity.State.Travel.toTimeTrackEventState()
                    ) ?: return@launchWhenStarted
                    handleForceResourceScanAuth(this@setPunchClockClickListeners, team)
                    team.resetMappedResources()
                    startDriveAfterDriverSelection(bookable, team, emptyMap())
                }
            }
            // Same chain as drive, without the drive permission check and vehicle scan, ending
            // with a task choice; a null task stops the flow.
            workLayout.setOnClickListener {
                detailViews.punchClock.disableTemporarily(700L)
                val state = FullSizeTimeTrackingActivity.State.Work
                viewLifecycleOwner.lifecycleScope.launchWhenStarted {
                    if (Prefs.advancedTimeTrackingMode && can(Permission.hours_add_member))
                        return@launchWhenStarted WorkClickAction(state, bookable, this@setPunchClockClickListeners)()
                    handleSecurityAdvice(bookable, this@setPunchClockClickListeners)
                    handleWorkingOrderDateNotTodayDialogs(bookable, this@setPunchClockClickListeners)
                    handleWorkingTimeExceededDialog()
                    handlePreplannedTeam(
                        bookable,
                        this@setPunchClockClickListeners,
                        state
                    )
                    val team = handleUnauthenticatedMembers(
                        this@setPunchClockClickListeners,
                        state.toTimeTrackEventState()
                    ) ?: return@launchWhenStarted
                    val task = handleTaskSelection(bookable, this@setPunchClockClickListeners)
                        ?: return@launchWhenStarted
                    startWork(bookable, team, task)
                }
            }
            // Break and end delegate all their checks to BreakClickAction and
            // endTrackingAfterChecks.
            breakLayout.setOnClickListener {
                detailViews.punchClock.disableTemporarily(700L)
                viewLifecycleOwner.lifecycleScope.launchWhenStarted {
                    BreakClickAction(this@setPunchClockClickListeners, bookable)()
                }
            }
            endLayout.setOnClickListener {
                detailViews.punchClock.disableTemporarily(700L)
                viewLifecycleOwner.lifecycleScope.launchWhenStarted {
                    endTrackingAfterChecks(this@setPunchClockClickListeners, bookable)
                }
            }
        }
    } catch (e: UninitializedPropertyAccessException) {
        // When the lateinit detailViews is not set, no listeners are bound; the flag reset above
        // has already taken effect.
        Timber.tag(PunchClockFragment::class.java.simpleName).d("WO not yet initialized")
    }
}

/**
 * Asks for confirmation before booking onto a preplanned team the current user is not part of. The
 * working order is fetched by the id "ktr-aanr", for example "12-3", and a missing order skips the
 * dialog. The team must be of type Preplanned, non-empty and not contain Prefs.pnr.
 */
internal suspend fun handlePreplannedTeam(
    bookable: BookableEntity,
    fragment: PunchClockFragment,
    stateToStart: FullSizeTimeTrackingActivity.State
) {
    withContext(Dispatchers.Main) {
        Realm.getDefaultInstance().use { realm ->
            val wo = WorkingOrderEntry.fetchByIdAwait(
                "${bookable.ktr}-${bookable.aanr}",
                realm
            ) ?: return@use

            val detailViewTeam = wo.pnrsForDetailView
            val isPreplanned = detailViewTeam.type == TeamType.Preplanned
            val hasValidTeam = detailViewTeam.team.isNotEmpty()
                    && !detailViewTeam.team.contains(Prefs.pnr)
            if (isPreplanned && hasValidTeam) {
                // This when has no else, so it compiles only because it covers every State value;
                // adding a State needs a branch here.
                @StringRes val dialogKey = when (stateToStart) {
                    FullSizeTimeTrackingActivity.State.Travel -> R.string.startTravelBookingConfirm
                    FullSizeTimeTrackingActivity.State.Work -> R.string.startWorkBookingConfirm
                }
                suspendCancellableCoroutine<Unit> { continuation ->
                    Dialog.show(fragment.requireContext()) {
                        message = dialogKey.s()
                        positiveAction = (Dialog.ButtonAction(R.string.proceed) {
                            continuation.resume(Unit)
                        })
                        negativeAction = (Dialog.ButtonAction.cancel {
                            continuation.cancel()
                        })
                        onDismiss = {
                            if (continuation.isActive) continuation.cancel()
                        }
                    }
                }
            }
        }
    }
}

/**
 * The target task comes from the working order's task when the bookable is a WoBookable that has
 * one, and from kurztext otherwise. With the book-without-task permission, an existing target is
 * returned without a dialog. Otherwise a searchable dialog preselects the target, or, without
 * choose-task permission, the task with the lowest sortValue is taken. It is null when no tasks
 * exist, which stops the work flow.
 */
internal suspend fun handleTaskSelection(
    bookable: BookableEntity,
    fragment: PunchClockFragment
): TaskEntry? {
    return withContext(Dispatchers.Main) {
        Realm.getDefaultInstance().use { realm ->
            val wo = bookable as? WoBookable
            val woEntry = wo?.wo

            val tasks = TaskEntry.fetchAllAwait(realm)
            val targetTask = TaskEntry.fetchByAwait(woEntry?.task ?: bookable.kurztext, realm)

            if (can(Permission.wo_book_without_task) && targetTask != null) {
                return@use targetTask
            }

            val searchables = tasks
                .map { SearchableItem(it, it.getNameTitlePerPreferences()) }

            return@use suspendCancellableCoroutine<TaskEntry?> { continuation ->
                if (can(Permission.hours_add_choose_task)) {
                    SearchableTextDialog(
                        fragment.requireActivity(),
                        R.string.selectTaskTitle,
                        items = searchables,
                        selected = targetTask
                    ) { task ->
                        continuation.resume(task)
                    }
                } else {
                    val offlineTask = tasks.minByOrNull { it.sortValue }
                    continuation.resume(offlineTask)
                }
            }
        }
    }
}

/**
 * Copies the file's type flags into a media item marked as coming from the server.
 */
fun WorkingOrderFileEntry.toMediaItem() = GalleryItem.Media(
    media = this,
    isPdf = isPdf,
    isDwg = isDwg,
    isImage = isImage,
    isExcel = isExcel,
    isWord = isWord,
    isVideo = isVideo,
    type = ItemType.Server
)

/**
 * Sorts by mimeType in descending order by swapping a and b. compareValues ranks null lowest, so
 * entries without a mime type end up last; for example "video/mp4" comes before "image/jpeg",
 * which comes before "application/pdf".
 */
fun Iterable<WorkingOrderFileEntry>.toMediaItems(): List<GalleryItem.Media> {
    return map {
        it.toMediaItem()
    }.sortedWith(Comparator<GalleryItem.Media> { a, b ->
        compareValues(b.media.mimeType, a.media.mimeType)
    })
}

/**
 * The end layout is never in this list, so resetPunchClockViews leaves it alone and only
 * enableEndLayout and disableEndLayout change it. Standalone travel resets only the drive control.
 */
private fun PunchClockFragment.getActiveLayouts(clock: PunchClock): List<View> {
    return when {
        extras.isStandaloneTravel -> listOf(clock.driveLayout)
        else -> listOf(clock.driveLayout, clock.workLayout, clock.breakLayout)
    }
}

/**
 * Realm is read inside asyn, and UI changes are posted with runOnUiThread only while the fragment
 * is added and the activity is not finishing.
 */
fun PunchClockFragment.updateTimeControl() {
    // Nothing to update without a view
    if (view == null) return
    asyn {
        val blocked = Realm.getDefaultInstance().use { isBlockedDb(it) }
        if (blocked) {
            if (isAdded && activity.isNotFinishing) {
                activity?.runOnUiThread {
                    // When blocked, the reset re-enables the active layouts, and work and end are
                    // then disabled again.
                    resetPunchClockViews()
                    disableWorkLayout()
                    disableEndLayout()
                }
            }
        } else {
            val recentEntry = Realm.getDefaultInstance().use {
                fetchMostRecentTimeEvent(it)
            }

            if (isAdded && activity.isNotFinishing) {
                activity?.runOnUiThread {
                    // When not blocked, an event for this bookable is highlighted; any other
                    // event, or none, leaves the clock reset.
                    enableWorkLayout()
                    enableEndLayout()
                    if (recentEntry != null && isEntryForBookable(recentEntry)) {
                        updateLayouts(recentEntry)
                    } else {
                        resetPunchClockViews()
                    }
                }
            }
        }
    }
}

/**
 * A null bookable never matches; otherwise both project and wo must be equal.
 */
internal fun PunchClockFragment.isEntryForBookable(entry: TimeEventEntry): Boolean {
    return bookable?.let {
        entry.project == it.ktr.toInt() && entry.wo == it.aanr.toInt()
    } ?: false
}

/**
 * Refreshes the clock, and also the day-started views when this fragment has its own state bar.
 */
fun PunchClockFragment.updateUiAfterChange() {
    updateTimeControl()

    if (hasOwnStateBar()) {
        stateBar.validateDayStartedViews()
    }
}

internal fun PunchClockFragment.updateLayouts(entry: TimeEventEntry) {
    val punchClock = detailViews.punchClock
    // Travel and work stay clickable while highlighted, break is highlighted and disabled, End
    // resets the clock, and other states change nothing.
    when (entry.stateEnum) {
        TimeEventState.Travel -> {
            highlightActiveControl(entry, punchClock.driveLayout, punchClock.driveText, disableClick = false)
        }
        TimeEventState.Work -> highlightActiveControl(entry, punchClock.workLayout, punchClock.workText, disableClick = false)
        TimeEventState.Break -> {
            highlightActiveControl(entry, punchClock.breakLayout, punchClock.breakText)
        }
        TimeEventState.End -> resetPunchClockViews()
        else -> {
        }
    }
}

/**
 * Resets all controls first so only one is highlighted. It then colours the active control and
 * shows the time elapsed since the entry's local start in its counter.
 */
private fun PunchClockFragment.highlightActiveControl(
    entry: TimeEventEntry,
    control: View,
    counter: TextView?,
    disableClick: Boolean = true
) {
    resetPunchClockViews()

    with(control) {
        backgroundColor = activity!!.getColorRes(R.color.punchClockDisabled)
        if (disableClick) {
            isEnabled = false
            isClickable = false
        }
    }
    if (counter != null) {
        updateDisplayedTimeControlTimeSince(
            counter,
            entry.startInLocal()!!
        )
    }
}

/**
 * Gives the active layouts back their ripple and clickability. The counters are cleared only when
 * driveText exists, and each counter is cleared through a null-safe call.
 */
internal fun PunchClockFragment.resetPunchClockViews() {
    val punchClock = detailViews.punchClock
    val activeLayouts = getActiveLayouts(punchClock)

    for (control in activeLayouts) {
        control.run {
            backgroundResource = R.drawable.ripple
            isEnabled = true
            isClickable = true
        }
    }
    if (punchClock.driveText != null) {
        val allCounters = listOf(
            punchClock.driveText,
            punchClock.workText,
            punchClock.breakText
        )
        allCounters.forEach {
            it?.text = ""
        }
    }
}

/**
 * Photos whose conversion gives null are dropped. The rest become media items marked as the user's
 * own and keep their list order, unlike the sorted file version.
 */
fun List<PhotoEntry>.toMediaItems(): List<GalleryItem.Media> {
    return mapNotNull {
        it.toWorkingOrderFileEntry()?.run {
            GalleryItem.Media(this, isImage = isImage, isVideo = isVideo, type = ItemType.Own)
        }
    }
}
