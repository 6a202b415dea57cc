/*
 * Resumes the preplanned-team continuation with null when the cancel button is pressed, which
 * matches the result of a dismissal.
 */
package de.velnenia.scaffolding.app.activity.workingorderdetail

import android.content.DialogInterface
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class PreplannedTeamNegativeListener(private val continuation: CancellableContinuation<Unit?>) : Function1<DialogInterface, Unit> {
    override fun invoke(it: DialogInterface) = continuation.resume(null)
}
