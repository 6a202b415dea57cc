/*
 * Shows and edits the hour bookings of one employee on one date, then sends them. createView sets
 * the toolbar title and subtitle from params and builds the view. onViewCreated starts observing
 * the view model's events and fills bookedWos from two sources: team-planned work orders and
 * projects, and the loaded booking sequences. Bookings returned from the add-booking screen arrive
 * in onActivityResult and go to handleCreationOfBooking. The done item calls syncEvents, and its
 * result drives the menu state and the refresh animation, and finishes the screen on success.
 */
package de.velnenia.scaffolding.app.ui.addEdithours.list

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes
import org.koin.core.parameter.parametersOf
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.TeamEntry
import de.velnenia.scaffolding.app.god.DoneToolbarItem
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.RegularToolbarItem
import de.velnenia.scaffolding.app.god.ToolbarItem
import de.velnenia.scaffolding.app.god.UI
import de.velnenia.scaffolding.app.god.bindViewModel
import de.velnenia.scaffolding.app.god.launchWhenCreated
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.provider.Contract
import de.velnenia.scaffolding.app.ui.addEdithours.AddEditHoursBooking
import de.velnenia.scaffolding.app.ui.addEdithours.addEdit.AddEditBookingUI
import de.velnenia.scaffolding.app.utilities.MDialog
import de.velnenia.scaffolding.app.utilities.Resource
import de.velnenia.scaffolding.app.utilities.notifyChange
import de.velnenia.scaffolding.app.utilities.toHumanDateNoAbbrevs
import de.velnenia.scaffolding.app.utilities.extensions.addAllNotNull
import de.velnenia.scaffolding.app.utilities.extensions.containsAny
import de.velnenia.scaffolding.app.utilities.extensions.disableIf
import de.velnenia.scaffolding.app.utilities.extensions.enableIf
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.view.setToolbarSubtitle
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import io.realm.Realm
import kotlin.io.use
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.parcelize.Parcelize
import org.jetbrains.anko.AnkoContext
import org.joda.time.DateTime

class AddEditHoursListUI(
    val params: Params
) : UI() {

    companion object {
        /**
         * Each subclass fixes the toolbar title resource, so callers pick the screen mode by
         * choosing the subclass, and date and employeeNo are shared by both modes.
         */
        sealed class Params(
            open val date: DateTime,
            open val employeeNo: Long,
            @StringRes val title: Int
        ) : Parcelable {
            @Parcelize
            class AddHours(
                override val date: DateTime,
                override val employeeNo: Long
            ) : Params(date, employeeNo, R.string.hoursAddBookingTitle)

            @Parcelize
            data class EditHours(
                override val date: DateTime,
                override val employeeNo: Long
            ) : Params(date, employeeNo, R.string.editHoursToolbarTitle)

            /**
             * Computed from date on every access rather than stored, so it always matches the
             * current date value.
             */
            val subtitle: String
                get() = date.toHumanDateNoAbbrevs()
        }
    }

    // ui
    var doneMenuItem: MenuItem? = null
    /**
     * Assigned only in createView; any access before that throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var view: AddEditHoursView

    // the screen params are handed to the view model
    internal val viewModel: EditHoursViewModel by bindViewModel { parametersOf(params) }

    //model data
    internal val bookedWos = mutableSetOf<EventInfo>()


    override fun createView(ui: AnkoContext<MainActivity>): View {
        ui.setToolbarTitle(params.title)
        ui.setToolbarSubtitle(params.subtitle)
        // The lambda becomes the floating action button's click handler.
        view = AddEditHoursView.instantiate(ui) {
            this@AddEditHoursListUI.handleFabClick()
        }
        // The refresh layout is the root view, and the refresh animation methods below act on it.
        return view.refreshLayout
    }

    override fun createMenu(activity: MainActivity): List<ToolbarItem> =
        listOf(
            createDiscardItem(),
            createDoneItem()
        )

    /**
     * The indices depend on the order in createMenu, where discard is first and done second;
     * reordering that list would swap these two items.
     */
    override fun createdMenu(items: List<MenuItem>, activity: MainActivity) {
        val discard = items[0]
        doneMenuItem = items[1]
        // Discard is visible only with the hours_add_edit_on_end_reset permission, but it stays
        // enabled or disabled with the unsynced-changes state either way.
        discard.show(Permission.hours_add_edit_on_end_reset.can())
        viewModel.hasUnsyncedChanges.observe(act) {
            updateDiscardEnabled(discard, this, it)
        }
    }

    private fun updateDiscardEnabled(
        discardItem: MenuItem,
        listUi: AddEditHoursListUI,
        containsUnsynced: Boolean
    ) {
        // Both items are enabled only while unsynced changes exist, so neither discarding nor
        // sending is offered when nothing is pending.
        discardItem.enableIf(containsUnsynced)
        listUi.doneMenuItem?.enableIf(containsUnsynced)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        when (requestCode) {
            AddEditBookingUI.EDIT_HOURS_ADD_BOOKING -> {
                // A cancelled booking screen or a missing extra leaves the list unchanged.
                if (resultCode != Activity.RESULT_OK) {
                    return
                }

                val addEditHoursBooking: AddEditHoursBooking =
                    intent?.getParcelableExtra("EXTRA_EDIT_HOURS_ADD_BOOKING")
                        ?: return

                // Cases: no adjusted bookings gives null, so only the returned booking is created.
                // Adjusted bookings with an empty team give only adjustedTimeEvents, or an empty
                // list if that is null. A non-empty team gives the adjusted events plus the
                // booking itself, e.g. two adjusted events give three bookings. The empty-list
                // case still calls handleCreationOfBooking, with no arguments.
                val bookings = if (addEditHoursBooking.containsAdjustedBookings) {
                    if (addEditHoursBooking.team.isEmpty()) {
                        addEditHoursBooking.adjustedTimeEvents
                    } else {
                        val startTypeBookings = addEditHoursBooking.adjustedTimeEvents
                        if (startTypeBookings != null) {
                            startTypeBookings + addEditHoursBooking
                        } else {
                            null
                        }
                    } ?: emptyList()
                } else {
                    null
                }

                if (bookings != null) {
                    handleCreationOfBooking(*bookings.toTypedArray())
                } else {
                    handleCreationOfBooking(addEditHoursBooking)
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, intent)
        }
    }

    override fun onViewCreated(activity: MainActivity, savedInstanceState: Bundle?) {
        super.onViewCreated(activity, savedInstanceState)
        observeEvents()
        // Team bookables load asynchronously, so they may be added after the first events have
        // already filled bookedWos.
        activity.launchWhenCreated {
            bookedWos.addAllNotNull(findTeamBookables())
        }
    }

    private suspend fun findTeamBookables() = withContext(Dispatchers.Main) {
        // TODO: Do not use realm directly
        Realm.getDefaultInstance().use {
            val team = TeamEntry.fetchTeamAwait(it)
            val teamNos = team.getMembers()
            // A team without members yields null and skips both repository queries.
            if (teamNos.isEmpty()) {
                null
            } else {
                val workingOrders = viewModel.woRepo.fetchAllExternalNotFinished()
                val projects = viewModel.projectRepo.fetchAllExternal()
                // A work order or project qualifies if its preplanned staff shares at least one id
                // with the team members; both lists are then joined.
                val workingOrderBookables = workingOrders
                    .filter {
                        it.preplannedStaffIds.containsAny(teamNos)
                    }
                    .map { EventInfo(it.projectWo, it.projectName) }
                val projectBookables = projects
                    .filter {
                        it.preplannedStaffIds.containsAny(teamNos)
                    }
                    .map { EventInfo(it.projectWo, it.name) }
                workingOrderBookables + projectBookables
            }
        }
    }

    private fun observeEvents() {
        viewModel.events.observe(act) {
            onEventsChanged(this, it)
        }
    }

    private fun onEventsChanged(listUi: AddEditHoursListUI, resource: Resource<List<BookingSequenceWrapper>>) {
        // The else branch covers SUCCESS and any other status, such as NO_INTERNET.
        when (resource.status) {
            Resource.Status.ERROR -> {
                listUi.view.showErrorSnackbar(resource.message ?: R.string.networkError.s())
                listUi.view.stopRefreshAnimation()
            }

            Resource.Status.LOADING -> {
                listUi.view.startRefreshAnimation()
            }
            else -> {
                listUi.view.stopRefreshAnimation()
            }
        }
        // Runs on every emission, whatever the status, whenever data is present. Entries are only
        // added here and never removed.
        listUi.bookedWos.addAllNotNull(
            // Why are there no other filters ?
            resource.data?.map {
                // Sequences without a project work order are skipped, and a missing name falls
                // back to the notAvailable string.
                val wo = it.bookingSequence.toProjectWo() ?: return@map null
                EventInfo(wo, it.bookingSequence.name ?: R.string.notAvailable.s())
            }?.filterNotNull()
        )

        // Called after bookedWos is updated, so handleHoursResource already sees this emission's
        // work orders.
        listUi.handleHoursResource(resource)
    }

    private fun createDiscardItem(): RegularToolbarItem =
        RegularToolbarItem(
            textResId = R.string.discard,
            iconResId = R.drawable.ic_undo,
            click = {
                MDialog.create(act) {
                    titleRes { R.string.editHoursDiscardChanges }
                    onPositive(textRes = R.string.discard) {
                        // Discarding runs only after the user confirms in the dialog; cancel does
                        // nothing.
                        viewModel.discardUnsyncedChanges()
                    }
                    onNegative(textRes = R.string.cancel)
                }
            }
        )

    private fun createDoneItem(): DoneToolbarItem =
        DoneToolbarItem(
            click = {
                Toast.makeText(
                    act, R.string.sendingHours, Toast.LENGTH_SHORT
                ).show()
                viewModel.syncEvents()
                    .observe(act) {
                        onSyncResult(it)
                    }
            }
        )

    private fun onSyncResult(resource: Resource<*>) {
        // The done item is disabled while a sync is loading, so it cannot be tapped again until
        // that sync reports a result.
        doneMenuItem?.disableIf(resource.status == Resource.Status.LOADING)
        when (resource.status) {
            Resource.Status.LOADING -> {
                view.startRefreshAnimation()
            }
            Resource.Status.ERROR -> {
                view.showErrorSnackbar(resource.message ?: R.string.networkError.s())
                view.stopRefreshAnimation()
            }
            Resource.Status.NO_INTERNET -> {
                // Without internet the animation stops and no snackbar is shown, unlike ERROR.
                view.stopRefreshAnimation()
            }
            Resource.Status.SUCCESS -> {
                view.stopRefreshAnimation()
                // The change on Contract.TimeUri is announced before the activity finishes, so
                // observers of that URI can reload the sent hours.
                act.notifyChange(Contract.TimeUri)
                act.finish()
            }
        }
    }
}
