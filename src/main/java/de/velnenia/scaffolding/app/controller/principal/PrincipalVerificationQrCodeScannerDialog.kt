/*
 * Shows a camera QR scanner inside a MaterialDialog that also displays the stored principal.
 * Building the dialog wires a QrCodeScanner into its preview view, and the dialog is shown as soon
 * as it is constructed. Showing it starts scanning when camera permission is held, and dismissing
 * or cancelling it tears the scanner down. Each scan passes a time throttle, then beeps and hands
 * the data and the dialog to onScanned, which may cancel the dialog.
 */
package de.velnenia.scaffolding.app.controller.principal

import android.widget.TextView

import androidx.camera.view.PreviewView
import androidx.fragment.app.FragmentActivity

import com.afollestad.materialdialogs.MaterialDialog

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.qrcodescanner.QrCodeScanner
import de.velnenia.scaffolding.app.utilities.QReaderTimeOffMs
import de.velnenia.scaffolding.app.utilities.hasCameraPermission
import de.velnenia.scaffolding.app.utilities.initWithPermission

import org.jetbrains.anko.find

/** A [dialog] containing the QR scanner. */
class PrincipalVerificationQrCodeScannerDialog(
    act: FragmentActivity,
    onScanned: (String, MaterialDialog) -> Unit
) {
    /**
     * This is lateinit because buildDialog assigns it while the dialog property's initializer is
     * still running, not in a constructor body.
     */
    lateinit var scanner: QrCodeScanner

    val dialog = buildDialog(MaterialDialog.Builder(act).apply {
        title(R.string.confirmQrCodeDeletion)
        customView(R.layout.dialog_scan_explanation, false)
        negativeText(android.R.string.cancel)
    }, this, act, onScanned)

    init {
        dialog.show()
    }

    /**
     * Holds the time in milliseconds of the last accepted scan; the starting value of 0 lets the
     * first scan pass the throttle.
     */
    private var lastScanTime = 0L

    companion object {
        /**
         * The owner is passed in explicitly because this runs during the owner's own property
         * initialization.
         */
        private fun buildDialog(
            builder: MaterialDialog.Builder,
            owner: PrincipalVerificationQrCodeScannerDialog,
            act: FragmentActivity,
            onScanned: (String, MaterialDialog) -> Unit
        ): MaterialDialog {
            val dialog = builder.build()
            dialog.customView!!.apply {
                find<PreviewView>(R.id.scannerView).apply {
                    owner.scanner = QrCodeScanner(
                        scannerView = this,
                        act = act,
                        scannedCallback = { data ->
                            // Ignore scans arriving within 1.5 s of the previous one
                            System.currentTimeMillis().let { newScanTime ->
                                if (newScanTime - owner.lastScanTime > QReaderTimeOffMs) {
                                    // Only accepted scans move this mark. For example, with the
                                    // last accepted scan at t, a scan at t plus QReaderTimeOffMs
                                    // is dropped because the difference must be strictly greater.
                                    owner.lastScanTime = newScanTime
                                    owner.scanner.playBeepSound(act)
                                    onScanned(data, dialog)
                                }
                            }
                            Unit
                        }
                    )
                    // Permission is handled right after the scanner exists, and the show listener
                    // below starts scanning only when permission is already held.
                    owner.scanner.initWithPermission(act)
                }

                dialog.setOnShowListener {
                    if (act.hasCameraPermission()) owner.scanner.initScanner()
                }
                // Both listeners release the scanner, so the camera is freed however the dialog
                // closes.
                dialog.setOnDismissListener { owner.scanner.handleOnDestroy() }
                dialog.setOnCancelListener { owner.scanner.handleOnDestroy() }

                find<TextView>(R.id.principal).apply {
                    text = Prefs.principal
                }
            }
            return dialog
        }
    }
}
