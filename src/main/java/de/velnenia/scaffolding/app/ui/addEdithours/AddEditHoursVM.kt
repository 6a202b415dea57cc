/*
 * Backs an add/edit hours booking form. Each selected* LiveData is seeded from any pre-populated
 * booking, with stored UTC times converted to local times. isValidInput recomputes whether the
 * form can be saved whenever the bookable, start, end, travel start or driver change. A coroutine
 * loads the bookable, employee and task pick lists from Realm and the use cases. getBooking reads
 * the current selections, converts the local times back to UTC ranges, and builds an
 * AddEditHoursBooking.
 */
package de.velnenia.scaffolding.app.ui.addEdithours

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import livedata.LiveDataFactory

import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.database.TaskEntry
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.addEdithours.addEdit.AddEditBookingUI
import de.velnenia.scaffolding.app.ui.addEdithours.list.EventInfo
import de.velnenia.scaffolding.app.ui.dialogs.SearchableTwoLineItem
import de.velnenia.scaffolding.app.ui.dialogs.TimeRange
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableEntity
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.fetchBookableForId
import de.velnenia.scaffolding.app.utilities.exceptionHandler
import de.velnenia.scaffolding.app.utilities.fromLocalTimeToUtcLocalTime
import de.velnenia.scaffolding.app.utilities.fromUtcToLocal
import de.velnenia.scaffolding.app.utilities.fromUtcToLocalTime
import de.velnenia.scaffolding.app.utilities.orNullIfBlank
import de.velnenia.scaffolding.app.utilities.extensions.isNotNullOrEmpty
import de.velnenia.scaffolding.app.utilities.extensions.orNullIfEmpty

import io.realm.Realm

import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import libs.kodatimes.toLocalTime

import org.joda.time.LocalTime

class AddEditHoursVM(val params: AddEditBookingUI.Params, val case: AddEditHoursBookingUseCases) : ViewModel() {

    private val handlerContext by exceptionHandler()
    private val realm by lazy { Realm.getDefaultInstance() }

    private val bookables: MutableLiveData<List<SearchableTwoLineItem<BookableEntity>>> = LiveDataFactory.empty()
    private val employees: MutableLiveData<List<SearchableTwoLineItem<EmployeeEntry>>> = LiveDataFactory.empty()
    /**
     * Set from outside the class and only read by getBooking; an empty list is passed on as null.
     */
    var adjustedTimeEvents: List<AddEditHoursBooking> = ArrayList()
    private val tasks: MutableLiveData<List<SearchableTwoLineItem<TaskEntry>>> = LiveDataFactory.empty()

    /**
     * Starts true and is posted false only after all three pick lists have been posted.
     */
    private val isLoading: MutableLiveData<Boolean> = LiveDataFactory.of(true)

    private val employeePnr: Long = Prefs.pnr
    private val bookedWos: List<EventInfo> = params.bookedWos
    /**
     * Only the EditMember and AddEdit params carry pre-populated data, so for
     * AddHoursBookingParams every load* function returns null and the form starts empty, apart
     * from the team fallback.
     */
    private val existingBooking = when (params) {
        is AddEditBookingUI.Params.EditMemberBookingParams -> params.prePopulatedData
        is AddEditBookingUI.Params.AddEditBookingParams -> params.prePopulatedData
        else -> null
    }
    /**
     * Starts null and is filled asynchronously, either by fetchBookableForBooking or by the
     * single-work-order shortcut in fetchBookables.
     */
    var selectedBookable = LiveDataFactory.of<BookableEntity?>(null)
    /**
     * Property initializers run in declaration order, so existingBooking must stay declared above
     * these fields, or every load* call would read it as null.
     */
    var selectedTask = LiveDataFactory.of(loadTaskEntry())
    var selectedStartTime = LiveDataFactory.of(loadStartTime())
    var selectedEndTime = LiveDataFactory.of(loadEndTime())
    var selectedStartPauseTime = LiveDataFactory.of(loadStartPauseTime1())
    var selectedComment = LiveDataFactory.of(loadComment())
    var selectedTravelStart = LiveDataFactory.of(loadTravelStartTime())
    var selectedTravelBackStart = LiveDataFactory.of(loadTravelBackStartTime())
    var selectedEndPauseTime = LiveDataFactory.of(loadEndPauseTime1())
    var selectedStartPauseTime2 = LiveDataFactory.of(loadStartPauseTime2())
    var selectedEndPauseTime2 = LiveDataFactory.of(loadEndPauseTime2())
    var selectedStartPauseTime3 = LiveDataFactory.of(loadStartPauseTime3())
    var selectedEndPauseTime3 = LiveDataFactory.of(loadEndPauseTime3())
    var selectedEmployees = LiveDataFactory.of(loadTeamEmployees())
    var selectedDriver = LiveDataFactory.of(loadDriverEmployees())
    var selectedCoDriver = LiveDataFactory.of(loadCoDriverEmployees())
    /**
     * Recomputed by the source lambdas below, which run only while the mediator has an active
     * observer.
     */
    val isValidInput = MediatorLiveData<Boolean>()

    init {
        // These flags are captured by the source lambdas and persist between their calls.
        // hasSelectedDriver starts true, so a missing driver only blocks saving once a travel
        // start exists.
        var validBookable = false
        var validStartTime = false
        var validEndTime = false
        var hasSelectedDriver = true
        isValidInput.addSource(selectedBookable) {
            validBookable = (it != null)
            isValidInput.value = isInputValid(validBookable, validStartTime, validEndTime, hasSelectedDriver, selectedTravelStart)
        }
        isValidInput.addSource(selectedStartTime) {
            validStartTime = (it != null)
            isValidInput.value = isInputValid(validBookable, validStartTime, validEndTime, hasSelectedDriver, selectedTravelStart)
        }
        isValidInput.addSource(selectedEndTime) {
            validEndTime = (it != null)
            isValidInput.value = isInputValid(validBookable, validStartTime, validEndTime, hasSelectedDriver, selectedTravelStart)
        }
        // The driver rule applies only in the two add modes. In EditMember mode hasSelectedDriver
        // stays true, so a set travel start never makes the form invalid there.
        if (params is AddEditBookingUI.Params.AddEditBookingParams || params is AddEditBookingUI.Params.AddHoursBookingParams) {
            isValidInput.addSource(selectedTravelStart) {
                // The driver list is re-read here because clearing or setting the travel start
                // changes whether the existing driver choice matters.
                hasSelectedDriver = selectedDriver.value.isNotNullOrEmpty()
                isValidInput.value = isInputValid(validBookable, validStartTime, validEndTime, hasSelectedDriver, selectedTravelStart)
            }
            isValidInput.addSource(selectedDriver) {
                if (it.isNullOrEmpty() && selectedTravelStart.value != null) {
                    hasSelectedDriver = false
                    isValidInput.value = false
                } else if (it.isNotNullOrEmpty() && selectedTravelStart.value != null) {
                    hasSelectedDriver = true
                    isValidInput.value = validBookable && validStartTime && validEndTime
                }
            }
        }
        // Runs in viewModelScope on the main thread, so .value can be assigned directly.
        viewModelScope.launch {
            selectedBookable.value = fetchBookableForBooking()
        }
        // The pick lists are posted before isLoading is set false, so observers that see loading
        // finish can read the lists.
        viewModelScope.launch(handlerContext) {
            isLoading.postValue(true)
            bookables.postValue(fetchBookables())
            employees.postValue(case.activeEmployees(realm = realm))
            tasks.postValue(case.tasks(realm = realm))
            isLoading.postValue(false)
        }
    }

    // A driver is only required once a travel start is set.
    private fun isInputValid(
        validBookable: Boolean,
        validStartTime: Boolean,
        validEndTime: Boolean,
        hasSelectedDriver: Boolean,
        selectedTravelStart: MutableLiveData<LocalTime?>
    ): Boolean {
        // Example: bookable, start and end are all set, the travel start is 07:00 and no driver is
        // chosen, which gives false. Clear the travel start and the result becomes true.
        return if (selectedTravelStart.value == null) {
            (validBookable && validStartTime && validEndTime)
        } else {
            (validBookable && validStartTime && validEndTime && hasSelectedDriver)
        }

    }

    private suspend fun fetchBookables(): List<SearchableTwoLineItem<BookableEntity>> {
        return when (params) {
            is AddEditBookingUI.Params.EditMemberBookingParams, is AddEditBookingUI.Params.AddEditBookingParams -> {
                // In the edit modes the choices are limited to the work orders already booked.
                // When there is exactly one, it is selected automatically.
                val list = bookedWos.map { it.toBookable() }.map { it.toSearchableTwoLineItem() }
                if (list.size == 1 && bookedWos.size == 1) selectedBookable.postValue(bookedWos[0].toBookable())
                list
            }
            is AddEditBookingUI.Params.AddHoursBookingParams -> {
                case.bookables()
            }
        }
    }

    /**
     * Prefers the booked work order whose projectWo matches the existing booking. Otherwise it
     * looks the entity up by project and work order number, using 0 for each when there is no
     * existing booking.
     */
    private suspend fun fetchBookableForBooking(): BookableEntity? {
        val projectNo = existingBooking?.projectWo?.project?.toLong() ?: 0L
        val woNo = existingBooking?.projectWo?.wo?.toLong() ?: 0L
        val ktr = bookedWos.firstOrNull { it.projectWo == existingBooking?.projectWo }?.toBookable()
        return ktr ?: fetchBookableForId(projectNo, woNo)
    }

    private fun loadCoDriverEmployees(): List<EmployeeEntry>? {
        // Each loader opens its own Realm instance and closes it through use. The loaders run
        // synchronously while the fields are being initialized.
        return Realm.getDefaultInstance().use { realm ->
            existingBooking?.coDriverIds?.mapNotNull { EmployeeEntry.fetchByPnr(it.toLong(), realm) }
        }
    }

    private fun loadDriverEmployees(): List<EmployeeEntry>? {
        return Realm.getDefaultInstance().use { realm ->
            existingBooking?.driverIds?.mapNotNull { EmployeeEntry.fetchByPnr(it.toLong(), realm) }
        }
    }

    /**
     * The second element of each team entry is used as the pnr. With no existing team, or an empty
     * one, the team defaults to the employee given by params.employeeNo, or to an empty list if
     * that lookup returns null.
     */
    private fun loadTeamEmployees(): List<EmployeeEntry>? {
        return Realm.getDefaultInstance().use { realm ->
            existingBooking?.team?.orNullIfEmpty()?.mapNotNull {
                EmployeeEntry.fetchByPnr(it.second.toLong(), realm)
            } ?: listOfNotNull(EmployeeEntry.fetchByPnr(params.employeeNo, realm))
        }
    }

    private fun loadTaskEntry(): TaskEntry? {
        return existingBooking?.taskName?.let {
            Realm.getDefaultInstance().use { realm ->
                TaskEntry.fetchBy(it, realm)
            }
        }
    }

    /**
     * Returns null unless the bookable, start time, end time and team are all set. The task,
     * comment, pauses, travel and drivers are optional.
     */
    fun getBooking(): AddEditHoursBooking? {
        val bookable = selectedBookable.value ?: return null
        val startTime = selectedStartTime.value ?: return null
        val endTime = selectedEndTime.value ?: return null
        val team = selectedEmployees.value ?: return null
        val task = selectedTask.value
        val taskName = task?.name
        val timeRange = TimeRange(
            startTime.fromLocalTimeToUtcLocalTime()!!,
            endTime.fromLocalTimeToUtcLocalTime()!!
        )
        val comment: String? = selectedComment.value
        val pauseStart = selectedStartPauseTime.value
        val pauseEnd = selectedEndPauseTime.value
        val driver: List<EmployeeEntry>? = selectedDriver.value
        val coDriver: List<EmployeeEntry>? = selectedCoDriver.value
        val travelStart: LocalTime? = selectedTravelStart.value
        val travelBackStart: LocalTime? = selectedTravelBackStart.value

        val pauseStart2: LocalTime? = selectedStartPauseTime2.value
        val pauseEnd2: LocalTime? = selectedEndPauseTime2.value
        val pauseStart3: LocalTime? = selectedStartPauseTime3.value
        val pauseEnd3: LocalTime? = selectedEndPauseTime3.value
        // A pause range is built only when both ends are set and both convert to UTC. Example: a
        // start of 12:00 with no end gives a null pauseTime2, and the lone value is dropped.
        val pauseTime2 =
            if (pauseStart2 == null || pauseEnd2 == null || pauseStart2.fromLocalTimeToUtcLocalTime() == null || pauseEnd2.fromLocalTimeToUtcLocalTime() == null
            ) {
                null
            } else {
                TimeRange(
                    pauseStart2.fromLocalTimeToUtcLocalTime()!!,
                    pauseEnd2.fromLocalTimeToUtcLocalTime()!!
                )
            }
        val pauseTime3 =
            if (pauseStart3 == null || pauseEnd3 == null || pauseStart3.fromLocalTimeToUtcLocalTime() == null || pauseEnd3.fromLocalTimeToUtcLocalTime() == null
            ) {
                null
            } else {
                TimeRange(
                    pauseStart3.fromLocalTimeToUtcLocalTime()!!,
                    pauseEnd3.fromLocalTimeToUtcLocalTime()!!
                )
            }

        // The outbound travel range runs from the travel start up to the work start, for example
        // 07:00 to 08:00. The return range runs from travelBackStart to the work end time, and
        // both ranges are converted to UTC.
        val travelTime = if (travelStart != null && travelStart.fromLocalTimeToUtcLocalTime() != null) {
            TimeRange(travelStart.fromLocalTimeToUtcLocalTime()!!, startTime.fromLocalTimeToUtcLocalTime()!!)
        } else null
        val travelBackTime = if (travelBackStart != null && travelBackStart.fromLocalTimeToUtcLocalTime() != null) {
            TimeRange(travelBackStart.fromLocalTimeToUtcLocalTime()!!, endTime.fromLocalTimeToUtcLocalTime()!!)
        } else null
        val pauseTime =
            if (pauseStart == null || pauseEnd == null || pauseStart.fromLocalTimeToUtcLocalTime() == null || pauseEnd.fromLocalTimeToUtcLocalTime() == null) {
                null
            } else {
                TimeRange(pauseStart.fromLocalTimeToUtcLocalTime()!!, pauseEnd.fromLocalTimeToUtcLocalTime()!!)
            }

        val project = bookable.projectName()
        val ktr = bookable.ktr
        val aanr = bookable.aanr

        // Each team member is flattened to a (displayName, pnr, profession) triple.
        val teamMembers: List<Triple<String, Long, String>> = team.map {
            Triple(it.displayName, it.pnr, it.profession)
        }
        val driverIds: List<Long>? = driver?.map { it.pnr }
        val coDriverIds: List<Long>? = coDriver?.map { it.pnr }
        val adjustedTimeEvents = this.adjustedTimeEvents.orNullIfEmpty()
        return AddEditHoursBooking(
            project,
            ktr,
            aanr,
            teamMembers,
            comment,
            taskName,
            driverIds,
            coDriverIds,
            travelTime,
            travelBackTime,
            timeRange,
            pauseTime,
            pauseTime2,
            pauseTime3,
            adjustedTimeEvents
        )
    }

    private fun loadComment(): String? = existingBooking?.comment?.orNullIfBlank()

    private fun loadEndPauseTime1(): LocalTime? = existingBooking?.pauseRange1?.endInclusive?.fromUtcToLocalTime()

    private fun loadEndPauseTime2(): LocalTime? = existingBooking?.pauseRange2?.endInclusive?.fromUtcToLocalTime()

    private fun loadEndPauseTime3(): LocalTime? = existingBooking?.pauseRange3?.endInclusive?.fromUtcToLocalTime()

    /**
     * The work start and end go through fromUtcToLocal().toLocalTime(), while the pause and travel
     * times use fromUtcToLocalTime(). Only the start of each travel range is loaded, because
     * getBooking rebuilds the other end from the work times.
     */
    private fun loadEndTime(): LocalTime? = existingBooking?.timeRange?.endInclusive?.fromUtcToLocal()?.toLocalTime()

    private fun loadStartPauseTime1(): LocalTime? = existingBooking?.pauseRange1?.start?.fromUtcToLocalTime()

    private fun loadStartPauseTime2(): LocalTime? = existingBooking?.pauseRange2?.start?.fromUtcToLocalTime()

    private fun loadStartPauseTime3(): LocalTime? = existingBooking?.pauseRange3?.start?.fromUtcToLocalTime()

    private fun loadStartTime(): LocalTime? = existingBooking?.timeRange?.start?.fromUtcToLocal()?.toLocalTime()

    private fun loadTravelStartTime(): LocalTime? = existingBooking?.travelRange?.start?.fromUtcToLocalTime()

    private fun loadTravelBackStartTime(): LocalTime? = existingBooking?.travelBackRange?.start?.fromUtcToLocalTime()

    /**
     * Returns the current snapshot, which is null until the loading coroutine's post has been
     * dispatched.
     */
    fun getBookables() = bookables.value

    fun getEmployees() = employees.value

    fun getTasks() = tasks.value

    override fun onCleared() {
        super.onCleared()
        viewModelScope.cancel()
    }
}
