/*
 * Builds the task-selection state for the current time-tracking state. It loads all tasks, picks a
 * preselected task, and emits either a choosable list or a single default task, depending on the
 * user's permission.
 */
package de.velnenia.scaffolding.app.ui.timetracking

import androidx.lifecycle.LiveDataScope

import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.WoBookable

internal class TaskSelectionStateCollector(private val viewModel: TimeTrackingViewModel, private val state: TimeTrackingState) {
    suspend fun collect(collector: LiveDataScope<TaskSelectionState>) {
        val tasks = viewModel.taskRepo.fetchAll()

        // Non-null only when the state is BookingData and its bookable is a WoBookable.
        val wo = (state as? TimeTrackingState.BookingData)?.bookable?.let {
            (it as? WoBookable)?.wo
        }

        // The last task stored for this project and working order wins; only if there is none is
        // the working order's task looked up by name.
        val lastTask = viewModel.taskRepo.fetchLastTask(viewModel.project.toInt(), viewModel.wo.toInt())
            ?: wo?.task?.let {
                viewModel.taskRepo.fetchByName(it)
            }

        if (can(Permission.hours_add_choose_task)) {
            collector.emit(
                TaskSelectionState.Selecting(
                    tasks,
                    lastTask
                )
            )
        } else {
            // Without the permission, the task with the smallest sortValue is used, or null when
            // there are no tasks.
            collector.emit(TaskSelectionState.SkipTask(tasks.minByOrNull { it.sortValue }))
        }
    }
}
