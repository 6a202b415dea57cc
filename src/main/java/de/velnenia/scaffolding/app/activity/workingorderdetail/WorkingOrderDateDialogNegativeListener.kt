/*
 * Resumes the date dialog's continuation with Unit when the negative button is pressed, just as
 * the positive button does; only a dismissal resumes it with null.
 */
package de.velnenia.scaffolding.app.activity.workingorderdetail

import android.content.DialogInterface
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class WorkingOrderDateDialogNegativeListener(private val continuation: CancellableContinuation<Unit?>) : Function1<DialogInterface, Unit> {
    override fun invoke(it: DialogInterface) = continuation.resume(Unit)
}
