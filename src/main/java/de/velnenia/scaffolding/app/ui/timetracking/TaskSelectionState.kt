/*
 * Selection phases: not yet set up, one task picked without asking, or a list to choose from with
 * the last choice.
 */
package de.velnenia.scaffolding.app.ui.timetracking

import de.velnenia.scaffolding.app.database.TaskEntry

sealed class TaskSelectionState {
    object Initial : TaskSelectionState()
    data class SkipTask(val task: TaskEntry?) : TaskSelectionState()
    data class Selecting(val tasks: List<TaskEntry>, val lastTask: TaskEntry?) :
        TaskSelectionState()
}
