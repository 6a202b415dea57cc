/*
 * Fills a Dialog.Builder for the preplanned-team question and ties each button and the dismissal
 * to one continuation: positive resumes with Unit, negative and dismissal resume with null.
 */
package de.velnenia.scaffolding.app.activity.workingorderdetail

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.view.Dialog
import kotlinx.coroutines.CancellableContinuation

/**
 * titleRes only labels the positive button; the title and message are fixed resources.
 */
internal class PreplannedTeamDialogConfigurer(private val titleRes: Int, private val continuation: CancellableContinuation<Unit?>) : Function1<Dialog.Builder, Unit> {
    override fun invoke(builder: Dialog.Builder) {
        builder.titleRes = R.string.preplannedTeamTitle
        builder.messageRes = R.string.preplannedTeamContent
        builder.positiveAction = Dialog.ButtonAction(titleRes, PreplannedTeamPositiveListener(continuation))
        builder.negativeAction = Dialog.ButtonAction.cancel(PreplannedTeamNegativeListener(continuation))
        // All three listeners share one continuation; only the dismiss path checks isActive first.
        builder.onDismiss = PreplannedTeamDismissListener(continuation)
    }
}
