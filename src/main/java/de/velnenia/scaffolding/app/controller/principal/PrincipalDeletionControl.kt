/*
 * Verifies a principal's deletion by QR code. The scanner callback decodes each raw scan, parses
 * the URL into PrincipalData and, for a Success, compares it with the principal's external URL.
 * Only an exact match closes the scanner and runs onDeleteVerified. A failed decode, a parse
 * Failure or a different URL shows a toast and leaves the scanner open for another try.
 */
package de.velnenia.scaffolding.app.controller.principal

import android.widget.Toast

import androidx.annotation.UiThread

import com.afollestad.materialdialogs.MaterialDialog

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.PrincipalEntry
import de.velnenia.scaffolding.app.ui.dialogs.ChoosePrincipalDialog

import org.jetbrains.anko.toast

/** Shows a QR code scanning dialog and verifies that the scanned QR code matches the principal. */
fun ChoosePrincipalDialog.deletePrincipal(
    principal: PrincipalEntry,
    onDeleteVerified: () -> Unit
) {
    // Both branches post to the UI thread before showing anything, because the helpers they reach
    // are marked @UiThread.
    PrincipalVerificationQrCodeScannerDialog(act) { data, scanDialog ->
        decodeQrCode(data)?.let { scannedUrl ->
            act.runOnUiThread {
                processScannedCode(
                    scannedUrl,
                    scanDialog,
                    principal,
                    onDeleteVerified
                )
            }
        } ?: act.runOnUiThread { act.toast(R.string.invalidQr) }
    }
}

private fun ChoosePrincipalDialog.processScannedCode(
    scannedUrl: String,
    scanDialog: MaterialDialog,
    principal: PrincipalEntry,
    onDeleteVerified: () -> Unit
) {
    when (val principalOrFailure = PrincipalData.fromQrCode(scannedUrl)) {
        is PrincipalData.Success -> {
            handleSuccess(
                principal,
                scanDialog,
                onDeleteVerified,
                principalOrFailure
            )
        }
        is PrincipalData.Failure -> showFailure(principalOrFailure)
    }
}

@UiThread
private fun ChoosePrincipalDialog.handleSuccess(
    principal: PrincipalEntry,
    scanDialog: MaterialDialog,
    onDeleteVerified: () -> Unit,
    principalData: PrincipalData.Success
) {
    // This is plain string equality, so a URL that differs only in case or trailing characters
    // counts as non-matching.
    if (principalData.url == principal.externalUrl) {
        // Cancelling fires the dialog's cancel listener, which releases the scanner before the
        // deletion callback runs.
        scanDialog.cancel()
        act.toast(R.string.deletedPrincipal)
        onDeleteVerified()
    } else act.toast(R.string.nonMatchingQrCodeScanned)
}

@UiThread
private fun ChoosePrincipalDialog.showFailure(principalDataFailure: PrincipalData.Failure) {
    act.toast(principalDataFailure.message)
}
