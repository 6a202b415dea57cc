package de.velnenia.scaffolding.app.ui.dialogs

import android.content.Context
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState
import de.velnenia.scaffolding.app.ui.fullscreendialogs.launchFullscreenDialog
import de.velnenia.scaffolding.app.utilities.view.Dialog

/**
 * Customer access from the landing page: the app is set up by scanning the principal's QR code,
 * which the scanner hands on to the login.
 */
class CustomerAccessDialog(context: Context) {
    init {
        Dialog.show(context) {
            titleRes = R.string.customerAccess
            messageRes = R.string.pleaseScanInPrincipal
            positiveAction = Dialog.ButtonAction(R.string.scanQrCode) {
                context.launchFullscreenDialog(DialogState.QrCodeScanner)
            }
            negativeAction = Dialog.ButtonAction.cancel()
        }
    }
}
