/*
 * Shows a logout confirmation dialog and suspends the caller until the user chooses. If the user
 * confirms, the same dialog is returned still on screen, switched into a busy state. If the user
 * cancels or the dialog is dismissed without a choice, null is returned. The caller owns a
 * returned dialog and has to dismiss it after logging out.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import android.content.Context
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.extensions.disable
import de.velnenia.scaffolding.app.utilities.extensions.getNegativeButton
import de.velnenia.scaffolding.app.utilities.extensions.getPositiveButton
import de.velnenia.scaffolding.app.utilities.extensions.hideProgress
import de.velnenia.scaffolding.app.utilities.extensions.onNegative_
import de.velnenia.scaffolding.app.utilities.extensions.onPositive_
import de.velnenia.scaffolding.app.utilities.extensions.showProgress
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

object LogoutConfirmationDialog {

    /**
     * Resumes with the open dialog on confirm and with null otherwise; cancelable(false) stops the
     * back key and outside taps from closing the dialog.
     */
    suspend fun show(context: Context): MaterialDialog? = suspendCancellableCoroutine { cont ->
        val dialog = MaterialDialog.Builder(context)
            .cancelable(false)
            .title(R.string.logoutUserTitle)
            .content(R.string.logoutConfirmationDialogContent)
            .progress(false, 100)
            .positiveColorRes(R.color.red500)
            .onPositive_(R.string.logout) { dialog ->
                dialog.getPositiveButton().disable()
                // Both buttons are disabled so that no second choice can be made while the dialog
                // is in the logging-out state.
                dialog.getNegativeButton().disable()
                dialog.showProgress()
                dialog.setTitle(R.string.logout)
                dialog.setContent(R.string.loggingUserOut)
                cont.resume(dialog)
            }
            .onNegative_(R.string.cancel) { dialog ->
                dialog.dismiss()
                cont.resume(null)
            }
            .dismissListener {
                // Dismissed without a choice: resume with null if nothing resumed yet
                if (cont.isActive) cont.resume(null)
            }
            .build()
        // The progress bar is built in and hidden at once, so it only appears after confirming.
        dialog.hideProgress()
        dialog.show()
    }

}
