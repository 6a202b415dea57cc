/*
 * Extension functions on AddEditHoursListUI turn a resource of booking sequences into list rows
 * and route row taps, overflow menu actions and the floating button into the detail, edit or
 * delete flows. Sorted data goes to view.updateList, whose callbacks open the detail screen for
 * incomplete sequences and the edit screen for the rest. Editing stores the sequence in the view
 * model's edited cache before the edit activity starts. When bookings are created,
 * handleCreationOfBooking reads that cache to swap the replaced sequences for new ones, then
 * empties it. convertHoursToBookingSequences groups time events into sequences keyed by state and
 * attaches staff details.
 */
package de.velnenia.scaffolding.app.ui.addEdithours.list

import android.view.MenuItem
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import de.velnenia.bookingsequence.BookingSequenceState
import de.velnenia.bookingsequence.buildBookingSequences
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.ui.addEdithours.AddEditHoursBooking
import de.velnenia.scaffolding.app.ui.addEdithours.BookingSequence
import de.velnenia.scaffolding.app.ui.addEdithours.toBookingSequence
import de.velnenia.scaffolding.app.ui.addEdithours.toTimeEventShared
import de.velnenia.scaffolding.app.ui.addEdithours.addEdit.AddEditBookingUI
import de.velnenia.scaffolding.app.ui.detailview.DetailFragmentType
import de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventEntry
import de.velnenia.scaffolding.app.utilities.MDialog
import de.velnenia.scaffolding.app.utilities.Resource
import de.velnenia.scaffolding.app.utilities.analytics.Analytics
import de.velnenia.scaffolding.app.utilities.extensions.startDetailActivity
import de.velnenia.scaffolding.app.utilities.today

import logging.Log2

import org.joda.time.DateTimeZone

internal fun AddEditHoursListUI.handleHoursResource(serverEventResource: Resource<List<BookingSequenceWrapper>>) {
    when (serverEventResource.status) {
        // NO_INTERNET is rendered like SUCCESS, so whatever data the resource still carries is
        // shown; null data reaches the view as null.
        Resource.Status.NO_INTERNET,
        Resource.Status.SUCCESS -> {
            // Sorting by startWork keeps rows chronological, e.g. a sequence starting 07:00 is
            // listed before one starting 12:30.
            val sortedByStartTime = serverEventResource.data?.sortedBy { it.bookingSequence.startWork }
            // The boolean tells the view whether this is add-hours mode; the first lambda handles
            // row taps, the trailing one overflow menu selections.
            view.updateList(params is AddEditHoursListUI.Companion.Params.AddHours, sortedByStartTime, { event ->
                if (event.sequenceWrapper.isSequenceIncomplete) openDetailView(this, event.sequenceWrapper)
                else openEditBooking(this, event.sequenceWrapper, viewModel, act)
            }) { handleEventOverflowClick(it) }
        }
        else -> {
            // Any other status is only logged, and the list keeps its previous content.
            val status = serverEventResource.status.toString()
            Log2.tag(AddEditHoursListUI::class.java.simpleName).e(status)
        }
    }
}

internal fun AddEditHoursListUI.handleEventOverflowClick(itemWithServerEvent: Pair<MenuItem, BookingSequenceWrapper>) {
    val (menuItem, bookingSequence) = itemWithServerEvent
    // Menu items with any other id are ignored.
    when (menuItem.itemId) {
        R.id.edit -> {
            openEditBooking(this, bookingSequence, viewModel, act)
        }
        R.id.delete -> {
            // Deletion happens only after the user confirms; cancelling closes the dialog with no
            // change.
            MDialog.create(act) {
                titleRes { R.string.selectedItemsWillBeDeleted }
                // The qualified this selects the list UI rather than the receiver of the dialog
                // block.
                onPositive(textRes = R.string.delete) { deleteBookingSequence(this@handleEventOverflowClick, bookingSequence, viewModel) }
                onNegative(textRes = R.string.cancel)
            }
        }
        R.id.toBooking -> { openDetailView(this, bookingSequence) }
    }
}

/**
 * Nothing opens when the sequence has no project work order or when no detail fragment type
 * matches its RelKeys.
 */
private fun openDetailView(ui: AddEditHoursListUI, bookingSequenceWrapper: BookingSequenceWrapper) {
    val projectWo = bookingSequenceWrapper.bookingSequence.toProjectWo()

    if (projectWo != null) {
        val relKeys = RelKeys.fromProjectWo(projectWo)
        DetailFragmentType.fromRelKeys(relKeys)?.let { detailViewFragmentType ->
            ui.act.startDetailActivity(relKeys, detailViewFragmentType)
        }
    }
}

private fun openEditBooking(ui: AddEditHoursListUI, bookingSequence: BookingSequenceWrapper, viewModel: EditHoursViewModel, activity: AppCompatActivity) {
    // If conversion throws, a toast is shown, the exception is reported together with the
    // sequence, and the edit screen still opens with no prepopulated data.
    val bookingToEdit = try {
        bookingSequence.bookingSequence.toAddEditBooking()
    } catch (e: Exception) {
        Toast.makeText(activity, R.string.calculatingPreselectedDataFailed, Toast.LENGTH_SHORT).show()
        val errorMessage = "Could not calculate pre selected data when editing the following " +
            "sequence: $bookingSequence ${e.stackTraceToString()}"
        Analytics.reportException(Throwable(errorMessage, e))
        null
    }

    val entries = ui.bookedWos

    val addEditParams = AddEditBookingUI.Params.AddEditBookingParams(
        date = ui.params.date,
        bookedWos = entries.distinctBy { it.projectWo },
        prePopulatedData = bookingToEdit,
        employeeNo = ui.params.employeeNo
    )

    // Caching here, before the activity starts, lets handleCreationOfBooking replace this sequence
    // when the edited booking comes back.
    viewModel.addEditedCache(bookingSequence)

    activity.startAs(
        ActivityState.AddEditHoursState(addEditParams)
    )
}

/**
 * The sequence is queued for deletion first, then passed to the session update; ui is not read.
 */
private fun deleteBookingSequence(ui: AddEditHoursListUI, bookingSequence: BookingSequenceWrapper, viewModel: EditHoursViewModel) {
    viewModel.addPendingDeleteEvent(bookingSequence)
    viewModel.updateSessionEvents(bookingSequence)
}

/**
 * Groups the given hours into booking sequences per [BookingSequenceState].
 */
fun convertHoursToBookingSequences(hours: List<TimeEventEntry>, isSynced: Boolean = false, isEdited: Boolean = false): Map<BookingSequenceState, List<BookingSequence>> {
    // Empty input throws IllegalArgumentException.
    require(hours.isNotEmpty()) { "hours must not be empty" }

    val timeEventsShared = hours.map { it.toTimeEventShared() }
    val bookingSequences = buildBookingSequences(
        timeEventsShared,
        isEdited = isEdited,
        isSynced = isSynced
    )

    // Maps each staff pnr to its name, pnr and profession; if one pnr appears in several entries,
    // toMap keeps the last triple.
    val staffItemById = hours.flatMap { bookingSequence ->
        bookingSequence.staff.map { staff ->
            staff.pnr to Triple(staff.displayName, staff.pnr, staff.profession)
        }
    }.toMap()

    return bookingSequences.mapValues { entry ->
        entry.value.map { it.toBookingSequence(staffItemById) }
    }
}

fun AddEditHoursListUI.handleFabClick() {
    // EditHours passes the already booked work orders without prefilled data, while AddHours
    // passes only the date and employee number.
    when (params) {
        is AddEditHoursListUI.Companion.Params.EditHours -> {
            val addEditParams = AddEditBookingUI.Params.AddEditBookingParams(
                date = params.date,
                bookedWos = bookedWos.toList(),
                prePopulatedData = null,
                employeeNo = params.employeeNo
            )
            act.startAs(
                ActivityState.AddEditHoursState(addEditParams)
            )
        }
        is AddEditHoursListUI.Companion.Params.AddHours -> {
            val addEditParams = AddEditBookingUI.Params.AddHoursBookingParams(
                date = params.date,
                employeeNo = params.employeeNo
            )
            act.startAs(
                ActivityState.AddEditHoursState(addEditParams)
            )
        }
    }
}

/**
 * Adds the sequences of the given bookings to the session and marks synced, edited sequences for deletion.
 * @param bookings the created bookings
 */
internal fun AddEditHoursListUI.handleCreationOfBooking(vararg bookings: AddEditHoursBooking) {
    val addList = bookings.map {
        // Takes today's date-time, moves it to the params date and converts it to UTC as the day
        // the booking is placed on.
        val atDay = params.date.toLocalDate()
            .let { date ->
                today().withDate(date).withZone(DateTimeZone.UTC)
            }

        // One booking can yield several sequences; each is wrapped with false and all are
        // flattened into one list.
        it.toBookingSequence(atDay)
        .map { bookingSequence ->
            BookingSequenceWrapper(bookingSequence, false)
        }
    }.flatten()

    val unsync = viewModel.editedCache
    // The new sequences take the place of the edited ones they replace.
    viewModel.setSessionEvents(addList.toTypedArray(), oldSequences = unsync)
    // Only replaced sequences that were already synced get a pending delete; unsynced ones simply
    // leave the session.
    val hide = unsync.filter { it.bookingSequence.isSynced }
    hide.forEach {
        viewModel.addPendingDeleteEvent(it)
    }

    // Emptying the cache stops a later creation from replacing the same sequences again.
    viewModel.clearEditCache()
}
