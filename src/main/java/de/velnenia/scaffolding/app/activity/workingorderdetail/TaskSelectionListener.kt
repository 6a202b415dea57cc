/*
 * Resumes the suspended caller with whichever TaskEntry was picked, so the selection becomes the
 * return value of the suspending call.
 */
package de.velnenia.scaffolding.app.activity.workingorderdetail

import de.velnenia.scaffolding.app.database.TaskEntry
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class TaskSelectionListener(private val continuation: CancellableContinuation<TaskEntry>) : Function1<TaskEntry, Unit> {
    override fun invoke(it: TaskEntry) = continuation.resume(it)
}
