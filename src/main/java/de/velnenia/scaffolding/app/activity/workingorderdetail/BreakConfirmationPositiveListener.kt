package de.velnenia.scaffolding.app.activity.workingorderdetail

import android.content.DialogInterface
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * Resumes the break-confirmation continuation with Unit when the positive button is pressed; it is
 * the only non-null result of the three break listeners.
 */
internal class BreakConfirmationPositiveListener(private val continuation: CancellableContinuation<Unit?>) : Function1<DialogInterface, Unit> {
    override fun invoke(it: DialogInterface) = continuation.resume(Unit)
}
