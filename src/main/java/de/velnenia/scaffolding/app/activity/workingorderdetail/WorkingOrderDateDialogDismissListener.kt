package de.velnenia.scaffolding.app.activity.workingorderdetail

import android.content.DialogInterface
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * Dismiss can fire after a button has already resumed this continuation.
 */
internal class WorkingOrderDateDialogDismissListener(private val continuation: CancellableContinuation<Unit?>) : Function1<DialogInterface, Unit> {
    override fun invoke(it: DialogInterface) {
        // Guarded by isActive; resuming an already-resumed continuation throws. Null stops the caller.
        if (continuation.isActive) {
            continuation.resume(null)
        }
    }
}
