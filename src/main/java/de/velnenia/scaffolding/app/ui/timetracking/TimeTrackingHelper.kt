/*
 * Completes login and records time bookings. loginUser fetches a token, then checks permissions,
 * optionally sets up single working order mode, stores lastPnr, syncs and opens the working order
 * list. pressedState starts a booking: it may first close the previous day with faked End records,
 * records the day start time and builds a TimeTrackEventBuilder. It then branches on the pressed
 * state, and End goes through a confirmation dialog and maybe an edit-hours dialog. Every path
 * that persists ends in persistEventAndSync, which writes the event, crew changes, faked time
 * events, vehicle state and active staff, then starts BLE services and syncs. Realm work runs on
 * Dispatchers.Main, and use closes each default instance once its suspending call returns.
 */
package de.velnenia.scaffolding.app.ui.timetracking

import de.velnenia.scaffolding.app.database.PrincipalEntry
import de.velnenia.scaffolding.app.database.TimeTrackEvent
import de.velnenia.scaffolding.app.database.TimeTrackEventState
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableEntity
import io.realm.Realm
import io.realm.kotlin.where
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.activity.login.LoginViewModel
import de.velnenia.scaffolding.app.activity.login.views.PasswordEditTextView
import de.velnenia.scaffolding.app.activity.workingorderdetail.DetailActivity
import de.velnenia.scaffolding.app.activity.workingorderlist.WorkingOrderListActivity
import de.velnenia.scaffolding.app.database.TaskEntry
import de.velnenia.scaffolding.app.database.TeamEntry
import de.velnenia.scaffolding.app.database.TimeTrackEventBuilder
import de.velnenia.scaffolding.app.database.generateTrackEventCrewStates
import de.velnenia.scaffolding.app.database.vehicles.VehicleInfoEntry
import de.velnenia.scaffolding.app.database.vehicles.VehicleStateEntry
import de.velnenia.scaffolding.app.database.vehicles.getUidForNewEntry
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.network.canAny
import de.velnenia.scaffolding.app.network.forbidden
import de.velnenia.scaffolding.app.network.syncTeam
import de.velnenia.scaffolding.app.provider.Contract
import de.velnenia.scaffolding.app.services.BleSmartPSEService
import de.velnenia.scaffolding.app.services.BleTimeTrackingService
import de.velnenia.scaffolding.app.sync.BookedNotificationHelper
import de.velnenia.scaffolding.app.sync.SyncAdapter
import de.velnenia.scaffolding.app.ui.dialogs.AskToTurnOnBluetoothDialog
import de.velnenia.scaffolding.app.ui.dialogs.DialogItem
import de.velnenia.scaffolding.app.ui.dialogs.WorkingTimeExcessDialog
import de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventEntry
import de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventState
import de.velnenia.scaffolding.app.ui.hoursoverview.model.persistFakeTimeEvent
import de.velnenia.scaffolding.app.ui.timetracking.FullSizeTimeTrackingActivity.SelectedVehicles
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.ProjectBookable
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.WoBookable
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.displayEditHoursDialog
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.displayEndDayDialog
import de.velnenia.scaffolding.app.utilities.hourMinutesFromLocalToUtc
import de.velnenia.scaffolding.app.utilities.isBluetoothAdapterEnabled
import de.velnenia.scaffolding.app.utilities.notifyChange
import de.velnenia.scaffolding.app.utilities.requestPermissions
import de.velnenia.scaffolding.app.utilities.start
import de.velnenia.scaffolding.app.utilities.sync
import de.velnenia.scaffolding.app.utilities.toUtc
import de.velnenia.scaffolding.app.utilities.extensions.asRealmList
import de.velnenia.scaffolding.app.utilities.extensions.dismissSafe
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAwait
import de.velnenia.scaffolding.app.utilities.extensions.isNetworkAvailable
import de.velnenia.scaffolding.app.utilities.extensions.orNullIfEmpty
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.extensions.startLocationService
import de.velnenia.scaffolding.app.utilities.extensions.startSmartPseService
import de.velnenia.scaffolding.app.utilities.extensions.startTimeTrackingService
import de.velnenia.scaffolding.app.utilities.extensions.stopLocationService
import de.velnenia.scaffolding.app.utilities.extensions.text
import de.velnenia.scaffolding.app.utilities.extensions.toRealmList
import de.velnenia.scaffolding.app.utilities.view.createProgressDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.launch
import org.jetbrains.anko.runOnUiThread
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Hours

/**
 * Turns an async Realm transaction into a suspend call. It resumes normally on success and
 * rethrows the transaction error. If no PrincipalEntry matches both Prefs.principal and
 * Prefs.externalUrl, nothing is written, but it still resumes normally.
 */
suspend fun Realm.persistLastPnr() = suspendCancellableCoroutine<Unit> { continuation ->
    executeTransactionAsync({
        with(it!!) {
            where<PrincipalEntry>().equalTo("principal", Prefs.principal).equalTo("externalUrl", Prefs.externalUrl).findFirst()?.lastPnr = Prefs.pnr
        }
    }, {
        continuation.resume(Unit)
    }, {
        continuation.resumeWithException(it)
    })
}

/**
 * Writes an End TimeTrackEvent that is already marked as synced, with the task text "-FAKED". It
 * uses insert, not insertOrUpdate, so each call adds a new row.
 */
suspend fun Realm.createFakeTimeTrackEvent(timestamp: String, bookableEntity: BookableEntity) = suspendCancellableCoroutine<Unit> { continuation ->
    executeTransactionAsync({
        TimeTrackEvent().also {
            it.timestamp = timestamp
            it.project = bookableEntity.ktr.toInt()
            it.wo = bookableEntity.aanr.toInt()
            it.task = "-FAKED"
            it.stateEnum = TimeTrackEventState.End
            it.synced = true
        }.let(it!!::insert)
    }, {
        continuation.resume(Unit)
    }, {
        continuation.resumeWithException(it)
    })
}

/**
 * Runs after a token has been fetched. An empty permission set aborts the login. The single
 * working order permission sends setup through setupSingleWoMode. Otherwise the login is marked
 * verified before setup runs.
 */
private suspend fun setupAppForUseAfterLoginSucceeded(
    context: Context,
    onError: (String) -> Unit,
    onFailure: () -> Unit,
    loginViewModel: LoginViewModel,
    activity: Activity?
) {
    if (Prefs.permissions.isEmpty()) {
        // The error callbacks are posted to the UI thread, and return follows without waiting for
        // them to run.
        context.runOnUiThread {
            onError(R.string.noPermissionsForUser.s())
            onFailure()
        }

        return
    }

    if (can(Permission.hours_single_wo_mode)) {
        setupSingleWoMode(loginViewModel, onError, onFailure, activity, context)
    } else {
        Prefs.loginVerified = true
        setupAppForUse(activity, context)
    }
}

/**
 * Opens the default Realm on the main thread and closes it only after the suspended transaction
 * has resumed, so the instance outlives the async write.
 */
private suspend fun persistLastPnr() {
    withContext(Dispatchers.Main) {
        Realm.getDefaultInstance().use { realm ->
            withContext(Dispatchers.Main) { realm.persistLastPnr() }
        }
    }
}

/**
 * The order is: store lastPnr first, then request a sync, then leave the login screen.
 */
private suspend fun setupAppForUse(activity: Activity?, context: Context) {
    persistLastPnr()
    activity?.sync()
    navigateToWorkingOrderList(activity, context)
}

/**
 * CLEAR_TASK together with NEW_TASK makes the working order list the only activity in a fresh
 * task. NEW_TASK also lets a non-activity context start it.
 */
private fun navigateToWorkingOrderList(activity: Activity?, context: Context) {
    // Register callback to check for exceeded working time on sync finish
    if (can(Permission.hours_worktime_exceeded_dialog)) {
        registerWorkingTimeExceededCallback()
    }

    // Any NullPointerException thrown while starting the activity or finishing the current one is
    // swallowed. Navigation then simply does not happen.
    try {
        context.startActivity(Intent(activity, WorkingOrderListActivity::class.java)
            .apply { flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK })
        activity?.finish()
    } catch (ignored: NullPointerException) {
    }
}

private fun registerWorkingTimeExceededCallback() {
    // The callback receives a Context from the sync adapter and sends the working-time-exceeded
    // local broadcast with it.
    SyncAdapter.registerOnSyncFinished(false) { WorkingTimeExceededBroadcaster(it) }
}

/**
 * Builds the 12-hour variant, which offers both a continue choice and a start-new choice.
 */
fun Activity.display12HoursExcessDialog(date: DateTime, onContinue: () -> Unit, onStartNew: () -> Unit) {
    WorkingTimeExcessDialog(this,
            DialogItem(
                    R.string.workingTimeExcessTitle,
                    R.string.workingTimeExcess12Hours,
                    date,
                    R.string.workingTimeExcessContinue,
                    R.string.workingTimeExcessStartNew,
                    onContinue = { onContinue() },
                    onStartNew = { onStartNew() })
    )
}

/**
 * The 24-hour variant passes no continue text or callback, so it offers only the start-new choice.
 */
fun Activity.display24HoursExcessDialog(date: DateTime, onStartNew: () -> Unit) {
    WorkingTimeExcessDialog(this,
            DialogItem(
                    R.string.workingTimeExcessTitle,
                    R.string.workingTimeExcess24Hours,
                    date,
                    startNewTextRes = R.string.workingTimeExcessStartNew,
                    onStartNew = { onStartNew() })
    )

}

/**
 * Here the error callbacks run directly on the current thread, not through runOnUiThread.
 */
private suspend fun setupSingleWoMode(
        loginViewModel: LoginViewModel,
        onError: (String) -> Unit,
        onFailure: () -> Unit,
        activity: Activity?,
        context: Context
) {
    val taskBasedInternalProjectFound = loginViewModel.syncTaskBasedInternalProject()

    // `!= true` treats both false and null as "no project found" and aborts the login.
    if (taskBasedInternalProjectFound != true) {
        onError(R.string.noSingleWorkingOrderFound.s())
        onFailure()
        return
    }

    Prefs.loginVerified = true
    persistLastPnr()
    setupAppForUse(activity, context)
}

// region Hours booking

/** Indicates that the user pressed the working order detail trackEventState button */
suspend fun pressedState(
        isTravel: Boolean,
        pressedState: TimeTrackEventState,
        previousCrew: List<Long>,
        crewRemainsAtWo: List<Long>,
        selectedActivity: TaskEntry?,
        selectedVehicles: SelectedVehicles?,
        workingOrder: BookableEntity,
        activity: FragmentActivity,
        date: DateTime = DateTime.now()
) {
    // Only a Travel booking keeps the location service running. For vehicles it is restarted later
    // in persistEventAndSync.
    if (pressedState != TimeTrackEventState.Travel) {
        VeroApp.context.stopLocationService()
    }

    // This flag lives on the activity. It is read once here and then passed down, so a later
    // change does not affect this booking.
    val continueBookingOnNewDay = FullSizeTimeTrackingActivity.continueBookingOnNewDay

    if (continueBookingOnNewDay) {
        // Closes the previous day with faked End records at the current time before the new event
        // is written.
        startNewWorkingDayDb(workingOrder)
    }

    prepareBookingStart(date, workingOrder, pressedState, crewRemainsAtWo, selectedVehicles,
            selectedActivity, isTravel, previousCrew, activity, continueBookingOnNewDay)
}

/**
 * Decides whether this booking marks the start of the working day, then hands the computed start
 * time to startBooking.
 */
private suspend fun prepareBookingStart(
        time: DateTime,
        workingOrder: BookableEntity,
        pressedState: TimeTrackEventState,
        crewRemainsAtWo: List<Long>,
        selectedVehicles: SelectedVehicles?, selectedActivity: TaskEntry?,
        isTravel: Boolean, previousCrew: List<Long>, activity: FragmentActivity,
        continueBookingOnNewDay: Boolean
) {
    // The flag is read on both sides of time.start so that a change made during that call is
    // detected. Only a false-to-true change stores startDateUTC as the day start. Every other
    // combination resets it, including true before and true after.
    val wasDayStartedTimeConsumedBefore = Prefs.isDayStartedTimeConsumed
    val startDateUTC = time.start
    val isDayStartedTimeConsumedNow = Prefs.isDayStartedTimeConsumed

    if (!wasDayStartedTimeConsumedBefore && isDayStartedTimeConsumedNow) {
        Prefs.setDayStartedTime(startDateUTC)
    } else {
        Prefs.resetDayStartedTime()
    }

    startBooking(
            workingOrder,
            pressedState, crewRemainsAtWo, selectedVehicles,
            selectedActivity, isTravel, previousCrew,
            activity,
            continueBookingOnNewDay,
            startDateUTC
    )
}

/**
 * Builds the event with project from ktr, working order from aanr and the remaining crew as team.
 */
private suspend fun startBooking(
        workingOrder: BookableEntity,
        pressedState: TimeTrackEventState,
        crewRemainsAtWo: List<Long>,
        selectedVehicles: SelectedVehicles?,
        selectedActivity: TaskEntry?,
        isTravel: Boolean,
        previousCrew: List<Long>,
        activity: FragmentActivity,
        continueBookingOnNewDay: Boolean,
        startDateUTC: DateTime
) {
    val stringDate = startDateUTC.toUtc()
    // "HH:mm" is formatted in startDateUTC's own zone. persistEventAndSync later converts it back
    // to UTC for the faked time events.
    val localDateString = startDateUTC.toString("HH:mm")
    val builder = TimeTrackEventBuilder(workingOrder.ktr.toInt(), workingOrder.aanr.toInt(),
            stringDate, pressedState).apply { team = crewRemainsAtWo }

    setBuilderFields(pressedState, selectedVehicles, selectedActivity, isTravel, previousCrew,
            crewRemainsAtWo, workingOrder, activity, builder, continueBookingOnNewDay,
            localDateString)
}

/**
 * Applies the state-specific builder fields and chooses the persist path. End is the only state
 * that can be abandoned before anything is written.
 */
private suspend fun setBuilderFields(
        pressedState: TimeTrackEventState,
        selectedVehicles: SelectedVehicles?,
        selectedActivity: TaskEntry?,
        isTravel: Boolean,
        previousCrew: List<Long>,
        crewRemainsAtWo: List<Long>,
        workingOrder: BookableEntity,
        activity: FragmentActivity,
        builder: TimeTrackEventBuilder,
        continueBookingOnNewDay: Boolean,
        localDateString: String
) {
    when (pressedState) {
        TimeTrackEventState.Travel -> {
            // Attach drivers
            if (selectedVehicles?.drivers != null) {
                builder.drivers = selectedVehicles.drivers
            }

            persistEventAndSync(
                    isTravel, previousCrew, crewRemainsAtWo, workingOrder,
                    selectedVehicles, activity, pressedState, builder,
                    continueBookingOnNewDay, localDateString)
        }
        // A Work booking requires a selected activity. A null selectedActivity throws here before
        // anything is persisted.
        TimeTrackEventState.Work -> {
            // Attach task name
            builder.task = selectedActivity!!.name

            persistEventAndSync(
                    isTravel, previousCrew, crewRemainsAtWo, workingOrder,
                    selectedVehicles, activity, pressedState, builder,
                    continueBookingOnNewDay, localDateString)
        }
        TimeTrackEventState.End -> {
            handleEndDayDialog(activity, isTravel, builder, continueBookingOnNewDay, localDateString,
                    previousCrew, crewRemainsAtWo, workingOrder, selectedVehicles, pressedState)
        }
        else -> {
            persistEventAndSync(isTravel, previousCrew, crewRemainsAtWo, workingOrder,
                    selectedVehicles, activity, pressedState, builder,
                    continueBookingOnNewDay, localDateString)
        }
    }
}

private suspend fun handleEndDayDialog(
        activity: FragmentActivity,
        isTravel: Boolean,
        builder: TimeTrackEventBuilder,
        continueBookingOnNewDay: Boolean,
        localEndDateString: String,
        previousCrew: List<Long>,
        crewRemainsAtWo: List<Long>,
        workingOrder: BookableEntity,
        selectedVehicles: SelectedVehicles?,
        pressedState: TimeTrackEventState
) {
    // If the end-day dialog yields null, the End booking is dropped and nothing is written or
    // synced.
    displayEndDayDialog(activity, isTravel) ?: return

    // Users with the add/edit-on-end permission get the edit-hours dialog after persisting.
    // Everyone else just persists.
    if (can(Permission.hours_add_edit_on_end)) {
        navigateToEditHoursUi(activity, builder, continueBookingOnNewDay, localEndDateString,
                isTravel, previousCrew, crewRemainsAtWo, workingOrder,
                selectedVehicles, pressedState)
    } else {
        persistEventAndSync(isTravel, previousCrew, crewRemainsAtWo, workingOrder,
                selectedVehicles, activity, pressedState, builder,
                continueBookingOnNewDay, localEndDateString)
    }
}

private suspend fun navigateToEditHoursUi(
        activity: FragmentActivity,
        builder: TimeTrackEventBuilder,
        continueBookingOnNewDay: Boolean,
        localEndDateString: String,
        isTravel: Boolean,
        previousCrew: List<Long>,
        crewRemainsAtWo: List<Long>,
        workingOrder: BookableEntity,
        selectedVehicles: SelectedVehicles?,
        pressedState: TimeTrackEventState
) {
    // When online, the callback is registered before persistEventAndSync starts the TimeEntries
    // sync, so the finish of that sync cannot be missed. The dialog then opens on synced data
    // behind a progress dialog.
    if (activity.isNetworkAvailable()) {
        val progressDialog = createProgressDialog(R.string.hoursAddEditProgressDialog, activity)

        SyncAdapter
                .registerOnSyncFinished(false, SyncAdapter.SyncType.TimeEntries) {
                    progressDialog.dismissSafe()
                    displayEditHoursDialog(activity)
                }

        persistEventAndSync(isTravel, previousCrew, crewRemainsAtWo, workingOrder,
                selectedVehicles, activity, pressedState, builder,
                continueBookingOnNewDay, localEndDateString)
    } else {
        // When offline, the dialog opens at once on the locally persisted data.
        persistEventAndSync(isTravel, previousCrew, crewRemainsAtWo, workingOrder,
                selectedVehicles, activity, pressedState, builder,
                continueBookingOnNewDay, localEndDateString)
        displayEditHoursDialog(activity)
    }
}

/**
 * The common tail of every booking. The order is: write the event, crew state changes, faked time
 * events, team cleanup, active staff and notification, vehicle state, tracking services, syncs,
 * and finally content notifications.
 */
private suspend fun persistEventAndSync(
        isTravel: Boolean,
        previousCrew: List<Long>,
        crewRemainsAtWo: List<Long>,
        workingOrder: BookableEntity,
        selectedVehicles: SelectedVehicles?,
        activity: FragmentActivity,
        pressedState: TimeTrackEventState,
        builder: TimeTrackEventBuilder,
        continueBookingOnNewDay: Boolean,
        localEndDateString: String
) {
    // isStandaloneTravel is set here for every path, just before the event is written.
    builder.isStandaloneTravel = isTravel
    builder.persistToDatabase()

    // Collects the previous crew without Prefs.pnr. Example: Prefs.pnr 100, previousCrew [100,
    // 200, 300] and crewRemainsAtWo [200] give {200, 300} against {200}. The sets differ, so crew
    // states are generated. If previousCrew held only 100, the set would be empty and this step
    // would be skipped.
    val removedCrewMembers = previousCrew.asSequence().filter { PnrComparison(it) }.toHashSet()
    val newTeam = crewRemainsAtWo.toHashSet()

    if (removedCrewMembers.isNotEmpty() && removedCrewMembers != newTeam) {
        generateTrackEventCrewStates(removedCrewMembers, newTeam, workingOrder.ktr.toInt(),
                workingOrder.aanr.toInt())
    }

    // Persist a fake time event unless booking continues on a new day
    if (!continueBookingOnNewDay) {
        // Each selected vehicle gets its own faked time event carrying its vehicle id. Without
        // vehicles, a single event is written with no id.
        if (selectedVehicles != null) {
            selectedVehicles.info.forEach { vehicleInfo ->
                persistFakeTimeEvent(workingOrder.ktr.toInt(), workingOrder.aanr.toInt(),
                        workingOrder.projectName(), localEndDateString.hourMinutesFromLocalToUtc(),
                        pressedState.toTimeEvent(), crewRemainsAtWo, faked = true,
                        vehicleId = vehicleInfo.vehicle.id.toInt())
            }
        } else {
            persistFakeTimeEvent(workingOrder.ktr.toInt(), workingOrder.aanr.toInt(),
                    workingOrder.projectName(), localEndDateString.hourMinutesFromLocalToUtc(),
                    pressedState.toTimeEvent(), crewRemainsAtWo, faked = true)
        }
    }

    // Team removal on End comes before active staff is updated and the notification is shown.
    dropTeamIfEndState(pressedState)
    updateWorkingOrders(workingOrder, pressedState, crewRemainsAtWo)
    showBookedNotification(pressedState, activity, workingOrder)

    if (selectedVehicles != null) {
        // Uses builder.timestamp, so the vehicle state carries the same time as the event that was
        // just written.
        createVehicleStateEvent(selectedVehicles, workingOrder, builder)
        // Start location updates for the first selected vehicle
        selectedVehicles.info.firstOrNull()?.let {
            VeroApp
                    .context
                    .startLocationService(it.vehicle)
        }
    }

    startTrackingServices(activity, pressedState, workingOrder)
    // Both syncs are requested after all local writes. On the edit-hours path, the TimeEntries
    // sync is the one whose finish opens the dialog.
    activity.sync(SyncAdapter.SyncType.TimeEntries)
    activity.sync(SyncAdapter.SyncType.WorkingOrders)
    activity.notifyChange(Contract.WorkingOrderUri)
    activity.notifyChange(Contract.TimeUri)
}

/**
 * The previous booked notification is always cancelled first, so at most one remains, and an End
 * booking leaves none.
 */
private fun showBookedNotification(
        pressedState: TimeTrackEventState,
        activity: FragmentActivity,
        workingOrder: BookableEntity
) {
    BookedNotificationHelper.cancelBooked()

    if (pressedState != TimeTrackEventState.End) {
        BookedNotificationHelper.displayBookedIn(activity, workingOrder)
    }
}

/**
 * Only End clears the stored team. The team is fetched on the main thread, then removed and
 * synced.
 */
private suspend fun dropTeamIfEndState(pressedState: TimeTrackEventState) {
    if (pressedState != TimeTrackEventState.End) {
        return
    }

    val team = withContext(Dispatchers.Main) {
        Realm.getDefaultInstance().use { TeamEntry.fetchTeamAwait(it) }
    }

    team.removeFromRealmAwait()
    syncTeam()
}

/**
 * Writes one parent VehicleStateEntry that holds one VehicleInfoEntry per selected vehicle, in
 * selection order.
 */
private suspend fun createVehicleStateEvent(
        selectedVehicles: SelectedVehicles,
        workingOrder: BookableEntity,
        builder: TimeTrackEventBuilder
) {
    val lastLocation = VeroApp.lastLocation

    withContext(Dispatchers.Main) {
        Realm.getDefaultInstance().use { realm ->
            val vehicleStateEntry = VehicleStateEntry().apply {
                // The uid is taken from the same Realm before the entry is inserted.
                this.uid = realm.getUidForNewEntry()
                this.vehicles = selectedVehicles
                        .info
                        .mapIndexed { index, vehicleInfo ->
                            VehicleInfoEntry().apply {
                                // Booker is also driver, provide only this employee id
                                employeeNo = if (builder.drivers == null) {
                                    Prefs.pnr
                                } else {
                                    selectedVehicles.drivers.getOrNull(index) ?: -1L
                                }
                                coDrivers = selectedVehicles.coDrivers.getOrNull(index).asRealmList()
                                resourceId = vehicleInfo.vehicle.id
                                tripType = vehicleInfo.type.name
                                // A missing mileage is stored as 0f.
                                this.mileage = vehicleInfo.mileage ?: 0f
                            }
                        }
                        .toRealmList()
                this.project = workingOrder.ktr.toInt()
                this.workingOrder = workingOrder.aanr.toInt()
                // Without a last known location, latitude and longitude are stored as 0.0.
                this.latitude = lastLocation?.latitude ?: 0.0
                this.longitude = lastLocation?.longitude ?: 0.0
                this.eventTime = builder.timestamp
                this.isParentState = true
            }

            vehicleStateEntry.insertOrUpdateAwait(realm)
        }
    }
}

// endregion

fun isWorkingTimeExceededDb(event: TimeEventEntry, hoursLimit: Int): Boolean {
    // Without the working-time-exceeded permission, this always returns false.
    if (forbidden(Permission.hours_worktime_exceeded_dialog)) return false

    // The date and start are joined into an ISO string ending in Z and read as a UTC instant. An
    // unparsable value throws.
    val eventStart = DateTime.parse("${event.date}T${event.start}Z")
            .withZone(DateTimeZone.UTC)
    // hoursBetween counts whole hours only. Example: start 06:00Z and now 18:30Z give 12, which is
    // true for a limit of 12 and false for 24. A start in the future gives a negative value and
    // therefore false.
    val difference = Hours.hoursBetween(eventStart, DateTime.now()).hours

    return difference >= hoursLimit
}

/**
 * When Bluetooth is on, each service decides for itself whether to start or stop. When it is off,
 * neither service is touched, and only the detail screen asks the user to enable Bluetooth, for
 * non-End states and with either BLE permission.
 */
private fun startTrackingServices(
        mediator: FragmentActivity,
        state: TimeTrackEventState,
        workingOrder: BookableEntity
) {
    if (isBluetoothAdapterEnabled()) {
        startTimeTrackingService(state, workingOrder, mediator)
        startSmartPseService(state, mediator, workingOrder)
    } else if (mediator is DetailActivity
            && state != TimeTrackEventState.End
            && canAny(Permission.hours_add_monitor_ble, Permission.hours_add_smart_pse)) {
        AskToTurnOnBluetoothDialog.show(mediator)
    }
}

private fun startSmartPseService(
        state: TimeTrackEventState,
        mediator: FragmentActivity,
        workingOrder: BookableEntity
) {
    // Only a Work booking with the smart PSE permission starts the service. Every other case sends
    // a stop request.
    if (state == TimeTrackEventState.Work && can(Permission.hours_add_smart_pse)) {
        val startService = {
            mediator
                    .startSmartPseService(workingOrder.ktr, workingOrder.aanr)
        }

        // On Android 12 and later, BLUETOOTH_SCAN is a runtime permission, so the service starts
        // only in the callback after it is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            mediator.requestPermissions(R.string.noPermissions,
                    arrayOf(Manifest.permission.BLUETOOTH_SCAN)) {
                startService.invoke()
            }
        } else {
            startService.invoke()
        }
    } else {
        // Ask the running service to stop itself
        mediator.lifecycleScope.launch {
            ContextCompat.startForegroundService(mediator,
                    Intent(mediator, BleSmartPSEService::class.java)
                            .apply { action = "StopService" }
            )
        }
    }
}

private fun startTimeTrackingService(
        state: TimeTrackEventState,
        workingOrder: BookableEntity,
        mediator: FragmentActivity
) {
    // Travel, Work and Break bookings keep BLE time tracking running when permitted. End and any
    // other state send a stop request.
    if (state in listOf(TimeTrackEventState.Travel, TimeTrackEventState.Work,
                    TimeTrackEventState.Break) &&
            can(Permission.hours_add_monitor_ble)) {
        VeroApp
                .context
                .startTimeTrackingService(workingOrder.ktr, workingOrder.aanr)
    } else {
        // Ask the running service to stop itself
        mediator.lifecycleScope.launch {
            ContextCompat.startForegroundService(mediator,
                    Intent(mediator, BleTimeTrackingService::class.java)
                            .apply { action = "StopService" }
            )
        }
    }
}

suspend fun loginUser(
        context: Context,
        username: String,
        password: PasswordEditTextView,
        activity: Activity?,
        loginViewModel: LoginViewModel,
        onFailure: () -> Unit,
        onError: (String) -> Unit
) {
    // A non-null result is an error message. It is shown on the password field, and the login
    // stops there.
    val error = loginViewModel.fetchToken(username, password.text())

    if (error != null) {
        password.displayError(error)
        onFailure()
        return
    }

    password.clearError()
    setupAppForUseAfterLoginSucceeded(context, onError, onFailure, loginViewModel, activity)
}

/**
 * Closes the working day at the current time with a faked End TimeTrackEvent and a faked End time
 * event. Unlike persistEventAndSync, it only notifies observers and requests no sync.
 */
suspend fun startNewWorkingDayDb(workingOrder: BookableEntity) {
    val currentTime = DateTime.now()
    // The local time is converted to a UTC hour-minute string, so both faked records use the same
    // value.
    val utcCurrentTime = currentTime.hourMinutesFromLocalToUtc()

    createFakeTimeTrackEvent(workingOrder, utcCurrentTime)
    persistFakeTimeEvent(workingOrder.ktr.toInt(), workingOrder.aanr.toInt(),
            workingOrder.projectName(), utcCurrentTime, TimeEventState.End, vehicleId = null)
    // Trigger data change
    VeroApp.context.notifyChange(Contract.TimeUri)
    VeroApp.context.notifyChange(Contract.WorkingOrderUri)
}

/**
 * Uses the same Realm pattern as persistLastPnr: opened on the main thread and closed only after
 * the async write resumes.
 */
private suspend fun createFakeTimeTrackEvent(workingOrder: BookableEntity, utcCurrentTime: String) {
    withContext(Dispatchers.Main) {
        Realm.getDefaultInstance().use { realm ->
            withContext(Dispatchers.Main) {
                realm.createFakeTimeTrackEvent(utcCurrentTime, workingOrder)
            }
        }
    }
}

private suspend fun updateWorkingOrders(
        workingOrder: BookableEntity,
        pressedState: TimeTrackEventState,
        crewRemainsAtWo: List<Long>
) {
    // add my pnr to team.
    // remove my pnr from team if end.
    // add all accompanying pnr to team.
    when (workingOrder) {
        is WoBookable -> {
            // End empties the active staff. An empty crew keeps the existing staff, or falls back
            // to [Prefs.pnr] when there is none. Otherwise Prefs.pnr comes first. Example: crew
            // [200, 300] gives [Prefs.pnr, 200, 300]. BookableEntity types other than these two
            // are left unchanged.
            workingOrder.wo.setActiveStaff(when (pressedState) {
                TimeTrackEventState.End -> listOf()
                else -> if (crewRemainsAtWo.isEmpty()) {
                    workingOrder.wo.activeStaffIds.orNullIfEmpty() ?: listOf(Prefs.pnr)
                } else {
                    listOf(Prefs.pnr) + crewRemainsAtWo
                }
            })
            workingOrder.wo.insertOrUpdateAwait()
        }
        is ProjectBookable -> {
            workingOrder.project.setActiveStaff(when (pressedState) {
                TimeTrackEventState.End -> listOf()
                else -> if (crewRemainsAtWo.isEmpty()) {
                    workingOrder.project.activeStaffIds.orNullIfEmpty() ?: listOf(Prefs.pnr)
                } else {
                    listOf(Prefs.pnr) + crewRemainsAtWo
                }
            })
            workingOrder.project.insertOrUpdateAwait()
        }
    }
}

fun updateDisplayedTimeControlTimeSince(textView: TextView, time: String) {
    val context = textView.context
    // Fills the "since" string resource with the given time and makes the view visible, in case it
    // was hidden.
    val timeSince = R.string.sinceTime.s(context, time)

    textView.text = timeSince
    textView.show()
}
