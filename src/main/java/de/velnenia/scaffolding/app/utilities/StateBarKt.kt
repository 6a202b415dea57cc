/*
 * Extension and helper functions that run a state bar: they bind its views, wire its click
 * listeners and show one of three panels: the start-day button, the day-started time, or info
 * about the latest time event and its bookable. setupStateBar binds the views and installs the
 * listeners. For permitted hosts it then calls validateDayStartedViews, which stops the
 * chronometer, loads the latest event and bookable in the bar's coroutineScope and picks a panel.
 * The bookable panel is filled through setBookableInfo on the UI thread, which refreshes the state
 * icon, chronometer, state text, resource label and team count. Day-started state lives in Prefs
 * and is shared by the start-day dialog and the panel choice.
 */
package de.velnenia.scaffolding.app.utilities

import kotlinx.coroutines.launch
import android.annotation.SuppressLint
import android.os.SystemClock
import android.text.TextUtils
import android.widget.Chronometer
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.activity.workingorderlist.WorkingOrderListActivity
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.database.ResourceEntry
import de.velnenia.scaffolding.app.database.TeamEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.features.project.ProjectRepository
import de.velnenia.scaffolding.app.features.workingOrder.WorkingOrderRepository
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.detailview.DetailFragment
import de.velnenia.scaffolding.app.ui.dialogs.TeamInfoDialog
import de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventEntry
import de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventState
import de.velnenia.scaffolding.app.ui.hoursoverview.model.fetchLatestTimeEventAwait
import de.velnenia.scaffolding.app.ui.hoursoverview.model.fetchMostRecentTimeEvent
import de.velnenia.scaffolding.app.ui.standalonetravel.StandaloneTravelFragment
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableEntity
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.ProjectBookable
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.WoBookable
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.fetchBookableForId
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.fetchBookableForMostRecentEvent
import de.velnenia.scaffolding.app.utilities.analytics.Analytics
import de.velnenia.scaffolding.app.utilities.extensions.derror
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.getFormattedString
import de.velnenia.scaffolding.app.utilities.extensions.getFormattedStringWithContext
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.hideViews
import de.velnenia.scaffolding.app.utilities.extensions.isTablet
import de.velnenia.scaffolding.app.utilities.extensions.offset
import de.velnenia.scaffolding.app.utilities.extensions.onPositive_
import de.velnenia.scaffolding.app.utilities.extensions.setTintRes
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.extensions.showIf
import de.velnenia.scaffolding.app.utilities.extensions.showViews
import de.velnenia.scaffolding.app.utilities.extensions.startDetailActivity
import de.velnenia.scaffolding.app.utilities.view.Color
import de.velnenia.scaffolding.app.utilities.view.bodyRegular
import de.velnenia.scaffolding.databinding.StateBarBinding
import io.realm.Realm
import org.jetbrains.anko.imageResource
import org.joda.time.DateTime
import org.joda.time.Period
import org.joda.time.Seconds
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.PeriodFormatterBuilder

/**
 * Formats the given [elapsedMillis] as (HH:MMh).
 */
private fun formatElapsedTime(elapsedMillis: Long): String {
    // Always prints hours and minutes with at least two digits each and never prints seconds, e.g.
    // 3,725,000 ms (62 min 5 s) gives "(01:02h)". Period(long) fills only time fields, so 26 hours
    // gives "(26:00h)" rather than rolling over into days.
    val fmt = PeriodFormatterBuilder()
        .minimumPrintedDigits(2)
        .printZeroAlways()
        .appendPrefix("(")
        .appendHours()
        .appendSeparator(":")
        .appendMinutes()
        .appendSuffix("h)")
        .toFormatter()
    return Period(elapsedMillis).toString(fmt)
}

private fun StateBar.populateTeamPreview(employees: List<EmployeeEntry>) {
    // Clears earlier rows first so repeated refreshes do not stack up duplicate previews.
    views.teamPreview.removeAllViews()
    employees.forEach { emp ->
        views.teamPreview.bodyRegular(Color.White) {
            // TODO maybe use format string (might not be necessary)
            text = emp.pnr.toString() + " " + emp.displayName
            // Each employee takes one line and is cut with an ellipsis at the end.
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
        }
    }
}

fun StateBar.displayTeamInfoDialog() {
    // The composer stays disabled until the dialog's callback runs, so repeated taps cannot open
    // several dialogs at once.
    views.teamComposer.isEnabled = false
    TeamInfoDialog(activity_) { views.teamComposer.isEnabled = true }
}

/**
 * @param stateText the state to describe
 * @param since a human readable timestamp representing when this event has started
 */
private fun buildStateAndTimeText(bar: StateBar, stateText: TimeEventState, since: String): String =
    "${TimeEventHelper.toPrettyString(bar.activity_, stateText)} ${(getAppString(R.string.since) + " $since").trim()}"

/**
 * Uses the full timestamp once the event has run at least one whole day, e.g. 90,000 s is 1 day,
 * but 80,000 s is 0 days and gives the local start time, or an empty label when that is null.
 */
private fun pickStartTimeLabel(teValidAfterMost: TimeEventEntry, durationSeconds: Seconds, timeStarted: DateTime): String =
    if (durationSeconds.toStandardDays().days > 0)
        timeStarted.toHumanReadableTimeStamp(false)
    else
        teValidAfterMost.startInLocal().orEmpty()

/**
 * Function for initializing [StateBarViews] from [binding].
 */
fun StateBar.findBarViews(binding: StateBarBinding): StateBarViews =
    StateBarViews(
        binding.statebar, binding.buttonStartDay, binding.textViewDayTime, binding.infoLayout, binding.ktrAanr,
        binding.workingOrderName, binding.stateAndExpiredTime, binding.stateInfo, binding.timeChronometer,
        binding.stateIcon, binding.teamComposer, binding.teamComposerIcon, binding.teamComposerCount,
        binding.teamComposerCountLayout, binding.teamComposerIconLayout, binding.uglyDivider, binding.teamPreview,
        binding.teamComposerCircle, binding.pb
    )

private fun updateChronometerText(chronometer: Chronometer) {
    // Recomputes the text from the chronometer's base on every tick, replacing its default text
    // with the (HH:MMh) format.
    chronometer.text = formatElapsedTime(SystemClock.elapsedRealtime() - chronometer.base)
}

private fun updateStateInfo(entry: TimeEventEntry, bar: StateBar) {
    // The resource is looked up by the event's vehicleId, and the label is hidden when no resource
    // matches.
    val resourceInfo = fetchResourceLabel(entry.vehicleId)
    bar.views.stateInfo.text = resourceInfo
    bar.views.stateInfo.showIf(resourceInfo != null)
}

private fun applyBookableInfo(bar: StateBar, entity: BookableEntity?, entry: TimeEventEntry) {
    // skip when the views have no context
    if (bar.views.dayTime.context != null) {
        // With no entity, the id field shows the not-found text and the name field shows the
        // database-error text.
        bar.views.ktrAanr.text = entity?.id ?: getAppString(R.string.bookableNotFound)
        bar.views.woName.text = entity?.projectName() ?: getAppString(R.string.databaseError)

        // The event's details and the team count are refreshed after the bookable fields, in the
        // same UI-thread pass.
        bar.refreshWorkingOrderInfo(entry)
        bar.refreshTeamComposerInfo()
    }
}

private suspend fun onBookableClicked(
    bar: StateBar,
    projectRepository: ProjectRepository, workingOrderRepository: WorkingOrderRepository
) {
    val entry = fetchLatestTimeEventAwait()
    // Nothing happens when there is no latest time event.
    entry ?: return
    val bookableEntity = fetchBookableForMostRecentEvent()
    if (bookableEntity != null) {
        bar.clickedBookable(bookableEntity)
    } else {
        // The progress bar may be absent, so it is shown and hidden only if present.
        bar.views.progressBar?.show()
        Toast.makeText(bar.activity_, R.string.downloadingBookable, Toast.LENGTH_SHORT).show()

        // With a working order set, it syncs that order by project and order id; with neither set,
        // the result is null. With only a project set, e.g. wo=-1 and project=42, it calls
        // projectRepository.syncById(42).
        val synced = when {
            entry.wo != -1 || entry.project == -1 -> when {
                entry.wo != -1 -> {
                    val synced = workingOrderRepository.syncById(entry.project.toLong(), entry.wo.toLong())
                    synced?.let { WoBookable(it) }
                }
                else -> null
            }
            else -> {
                val synced = projectRepository.syncById(entry.project.toLong())
                synced?.let { ProjectBookable(it) }
            }
        }

        // The progress bar is hidden whether or not the sync found anything.
        bar.views.progressBar?.hide()

        if (synced == null) {
            bar.activity_.showSnackbar(R.string.bookableNotFoundProceedMessage)
        } else {
            // The bar shows the synced entity before it is passed on to clickedBookable.
            bar.setBookableInfo(entry, synced)
            bar.clickedBookable(synced)
        }
        // TODO: prompt if synced != bookableEntity -> 'most recent bookable has changed, do you want to load it?'
    }
}

private fun StateBar.showStartDayDialog() {
    // Confirming records the day start in Prefs and switches directly from the start-day panel to
    // the day-time panel, without reloading through validateDayStartedViews.
    MaterialDialog.Builder(activity_)
        .title(R.string.beginDayQuestion)
        .content(getFormattedString(R.string.itIsTime, DateTime.now().toString("HH:mm")))
        .onPositive_(R.string.beginDay) {
            Prefs.activateStartDayMechanism()
            Prefs.setDayStarted()
            setDayStartedText(DateTime.now())
            hideViews(views.startDay, views.infoLayout)
            showViews(views.dayTime)
        }
        .show()
}

/**
 * Opens the appropriate 'detail view' for the given [bookable].
 */
fun StateBar.launchScreenForBookable(bookable: BookableEntity) {
    val type = bookable.detailFragmentType

    // When no RelKeys can be built, only an error is logged and no screen is opened.
    val relKeys = RelKeys.fromBookable(bookable)
    if (relKeys == null) {
        derror("Could not create RelKeys from bookable with id=${bookable.idRaw}")
    } else {
        activity_.startDetailActivity(relKeys, type, true)
    }
}

/**
 * Only Travel, Work and Break have icons, and any other state throws, which propagates out of
 * refreshWorkingOrderInfo.
 */
private fun stateIconRes(state: TimeEventState): Int =
    when (state) {
        TimeEventState.Travel -> R.drawable.car
        TimeEventState.Work -> R.drawable.worker
        TimeEventState.Break -> R.drawable.coffee
        else -> throw IllegalArgumentException("$state is not handled!")
    }

/**
 * Shows the views for a started day.
 */
private fun showDayStarted(bar: StateBar, time: DateTime) {
    // Each show function hides the other two panels, so exactly one of startDay, dayTime and
    // infoLayout is visible.
    bar.setDayStartedText(time)
    hideViews(bar.views.startDay, bar.views.infoLayout)
    bar.views.dayTime.show()
}

private fun showBookableViews(bar: StateBar, entry: TimeEventEntry, entity: BookableEntity?) {
    bar.setBookableInfo(entry, entity)
    hideViews(bar.views.startDay, bar.views.dayTime)
    bar.views.infoLayout.show()
}

private fun showStartDayViews(bar: StateBar) {
    hideViews(bar.views.dayTime, bar.views.infoLayout)
    bar.views.startDay.show()
}

private fun fetchResourceLabel(id: Int): String? {
    // The Realm instance is closed by use, and the label is null when no resource has this id.
    val res = Realm.getDefaultInstance().use {
        ResourceEntry.fetchById(id.toLong(), it)
    }
    if (res != null) {
        return getFormattedString(R.string.with, res.kurzname)
    } else {
        return null
    }
}

fun StateBar.refreshTeamComposerInfo() {
    Realm.getDefaultInstance().use { realm ->
        if (fetchMostRecentTimeEvent(realm) == null) {
            // The circle is grey when no time event exists and uses the accent color otherwise.
            views.teamComposerCircle.setImageResource(R.color.grey400)
        } else {
            views.teamComposerCircle.setImageResource(R.color.accent)
        }

        val team = TeamEntry.fetchTeam(realm)
        val employees = team.getLeaderAndMembers()

        // The count covers the leader and all members.
        views.teamComposerCount.text = employees.size.toString()
        views.teamComposerCountLayout.show()

        // Only tablets preview names, at most the first three employees, and any exception while
        // loading them hides the preview instead of failing the refresh.
        if (activity_.isTablet()) {
            try {
                populateTeamPreview(EmployeeEntry.fetchByPnrsSafe(employees.take(3)))
                views.teamPreview.show()
            } catch (e: Exception) {
                // just don't show
                views.teamPreview.hide()
            }
        }
    }

}

@SuppressLint("SetTextI18n")
fun StateBar.refreshWorkingOrderInfo(te: TimeEventEntry) {
    // stateIconRes throws for states other than Travel, Work and Break.
    views.stateIcon.imageResource = stateIconRes(te.stateEnum)
    views.stateIcon.setTintRes(R.color.white)

    // fall back to now when the event has no start
    val timeStarted = te.toLocalDateTime() ?: DateTime.now()

    // The duration is counted in whole seconds, so the elapsed millis are always a multiple of
    // 1000.
    val durationSeconds = Seconds.secondsBetween(timeStarted, DateTime.now())
    val elapsed = durationSeconds.seconds * 1000L // convert to millis
    views.bookedTimeChronometer.offset(elapsed)
    // The text is set right away so it is correct before the first tick arrives.
    views.bookedTimeChronometer.text = formatElapsedTime(elapsed)
    views.bookedTimeChronometer.start()
    views.bookedTimeChronometer.setOnChronometerTickListener { updateChronometerText(it) }

    val timeEventStartedLabel = pickStartTimeLabel(te, durationSeconds, timeStarted)
    views.stateAndTime.text = buildStateAndTimeText(this, te.stateEnum, timeEventStartedLabel)

    updateStateInfo(te, this)
}

fun StateBar.setBookableInfo(event: TimeEventEntry, entity: BookableEntity?) {
    // If reading baseContext throws a NullPointerException, nothing is applied.
    try {
        // only proceed while the activity still has a base context
        activity_.baseContext
    } catch (e: NullPointerException) {
        return
    }

    // The views are updated on the UI thread, so callers on other threads can use this function.
    activity_.runOnUiThread(Runnable {
        applyBookableInfo(this, entity, event)
    })
}

fun StateBar.setDayStartedText(dateTime: DateTime) {
    // shortTime is a locale-dependent short time format.
    val startedAt = dateTime.toString(DateTimeFormat.shortTime())
    views.dayTime.text = getFormattedStringWithContext(R.string.startedDayAt, activity_, startedAt)
}

fun StateBar.setupOnClickListener(
    projectRepo: ProjectRepository, woRepo: WorkingOrderRepository
) {
    views.startDay.setOnClickListener {
        showStartDayDialog()
    }
    views.teamComposer.setOnClickListener {
        onTeamComposerClicked(this)
    }
    views.infoLayout.setOnClickListener {
        // onBookableClicked suspends, so it runs in the bar's scope, and this@setupOnClickListener
        // passes the StateBar rather than the coroutine.
        coroutineScope.launch {
            onBookableClicked(this@setupOnClickListener, projectRepo, woRepo)
        }
    }
}

fun StateBar.setupStateBar(
    binding: StateBarBinding?, projectRepo: ProjectRepository, woRepo: WorkingOrderRepository
) {
    try {
        // Without a binding, it binds to the activity's statebar view. Any failure is reported and
        // setup stops before any listener is installed.
        val b = binding ?: StateBarBinding.bind(activity_.findViewById(R.id.statebar))

        views = findBarViews(b)
    }
    catch (e: Exception){
        Analytics.reportException(e)
        return
    }

    setupOnClickListener(projectRepo, woRepo)

    // Only hosts with the punchclock permission and of one of these three types make the bar
    // visible and load its state. Other hosts get the listeners but no visibility change.
    if (can(Permission.hours_punchclock)) {
        when (this) {
            is WorkingOrderListActivity, is DetailFragment, is StandaloneTravelFragment -> {
                views.stateBar.show()
                validateDayStartedViews()
            }
        }
    }
}

fun StateBar.stopRefreshThread() {
    try {
        // Any exception from stopping is reported rather than thrown.
        views.bookedTimeChronometer.stop()
    } catch (e: Exception) {
        Analytics.reportException(e)
    }
}

/**
 * @param latestEntry the event to show; if null, the latest one is fetched
 */
fun StateBar.validateDayStartedViews(latestEntry: TimeEventEntry? = null) {
    // The chronometer is stopped before reloading, and refreshWorkingOrderInfo starts it again
    // when an event is shown.
    stopRefreshThread()

    // load the latest time event and its bookable, then update the views
    coroutineScope.launch {
        val entry = latestEntry ?: fetchLatestTimeEventAwait()

        // A null or -1 project or working order id becomes 0, e.g. project=42 and wo=-1 give
        // fetchBookableForId(42, 0).
        val bookableEntity = fetchBookableForId((entry?.project?.toLong().takeIf { it != -1L }) ?: 0,
            (entry?.wo?.toLong().takeIf { it != -1L }) ?: 0)

        // If the views' context cannot be read, the coroutine ends without touching the views.
        try {
            views.dayTime.context
        } catch (e: Exception) {
            return@launch
        }

        refreshTeamComposerInfo()

        // An unconsumed day-started time in Prefs takes priority. Otherwise the latest event
        // selects the bookable panel, with the progress bar shown when no bookable was found, and
        // with no event the start-day panel is shown.
        if (Prefs.hasDayStartedTime() && !Prefs.isDayStartedTimeConsumed) {
            showDayStarted(this@validateDayStartedViews, Prefs.dayStartedTimeOrCurrent)
        } else {
            if (entry != null) {
                views.progressBar?.showIf(bookableEntity == null)
                showBookableViews(this@validateDayStartedViews, entry, bookableEntity)
            } else {
                showStartDayViews(this@validateDayStartedViews)
            }
        }
    }
}

private fun onTeamComposerClicked(bar: StateBar) {
    // A tap on the team composer goes straight to the bar's clickedTeamComposer.
    bar.clickedTeamComposer()
}
