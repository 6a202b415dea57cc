/*
 * Opens a dialog with a camera preview that scans codes and hands each accepted result, along with
 * the dialog itself, to onScanned. The dialog property's initializer builds everything through
 * createDialog. That extension creates the scanner, throttles repeated results, starts scanning on
 * show when camera permission is granted, and releases the scanner on dismiss or cancel.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import androidx.annotation.StringRes
import androidx.camera.view.PreviewView
import androidx.fragment.app.FragmentActivity
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.qrcodescanner.QrCodeScanner
import de.velnenia.scaffolding.app.utilities.QReaderTimeOffMs
import de.velnenia.scaffolding.app.utilities.hasCameraPermission
import de.velnenia.scaffolding.app.utilities.initWithPermission

class QrCodeScannerDialog(
    act: FragmentActivity,
    @StringRes titleRes: Int = R.string.scanQrCode,
    barcodeFormat: Int = 0,
    onScanned: (String, MaterialDialog) -> Unit
) {
    /**
     * Set inside createDialog while the dialog property is being initialized.
     */
    lateinit var scanner: QrCodeScanner

    /**
     * Starts at 0, so the first scan always passes the throttle check.
     */
    private var lastScanTime = 0L

    /**
     * Declared after lastScanTime, so that field is already initialized when this initializer
     * calls createDialog and the scan callback may use it.
     */
    val dialog: MaterialDialog = MaterialDialog.Builder(act)
        .title(titleRes)
        .customView(R.layout.dialog_scan_x, false)
        .negativeText(android.R.string.cancel)
        .createDialog(this, act, barcodeFormat, onScanned)
        .apply { show() }

    private fun MaterialDialog.Builder.createDialog(
        d: QrCodeScannerDialog,
        act: FragmentActivity,
        barcodeFormat: Int,
        onScanned: (String, MaterialDialog) -> Unit
    ): MaterialDialog {
        val dialog = build()

        d.scanner = QrCodeScanner(
            dialog.customView!!.findViewById<PreviewView>(R.id.scannerView),
            act,
            barcodeFormat
        ) {
            val currentScanTime = System.currentTimeMillis()
            // Ignore repeated scans within 1.5 seconds
            if (currentScanTime - d.lastScanTime > QReaderTimeOffMs) {
                d.lastScanTime = currentScanTime
                d.scanner.playBeepSound(act)
                onScanned(it, dialog)
            }
        }

        d.scanner.initWithPermission(act)

        // Scanning starts only when the dialog appears and only with camera permission. Without
        // permission, nothing is started here.
        dialog.setOnShowListener {
            if (act.hasCameraPermission()) {
                d.scanner.initScanner()
            }
        }

        // Dismiss and cancel both release the scanner, so closing the dialog either way stops the
        // camera.
        dialog.setOnDismissListener {
            d.scanner.handleOnDestroy()
        }

        dialog.setOnCancelListener {
            d.scanner.handleOnDestroy()
        }

        return dialog
    }
}
