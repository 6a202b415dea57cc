/*
 * Resumes the date dialog's continuation with Unit when the positive button is pressed; because
 * the result is non-null, the waiting caller goes on.
 */
package de.velnenia.scaffolding.app.activity.workingorderdetail

import android.content.DialogInterface
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class WorkingOrderDateDialogPositiveListener(private val continuation: CancellableContinuation<Unit?>) : Function1<DialogInterface, Unit> {
    override fun invoke(it: DialogInterface) = continuation.resume(Unit)
}
