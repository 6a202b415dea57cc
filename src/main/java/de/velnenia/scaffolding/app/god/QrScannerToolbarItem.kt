/*
 * Toolbar action, always shown in the bar, that opens a QR scanner dialog when clicked. Each
 * scanned string is parsed by QrCodeHelper with the activity, then on the main looper the dialog
 * is dismissed and the parsed result, if any, goes to onScanned.
 */
package de.velnenia.scaffolding.app.god

import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.ui.dialogs.QrCodeScannerDialog
import de.velnenia.scaffolding.app.utilities.QrCodeHelper
import de.velnenia.scaffolding.app.utilities.extensions.dismissSafe
import de.velnenia.scaffolding.app.utilities.onUiThreadMainLooper

/**
 * Launches Camera-Scanner for scanning QR-Codes
 */
class QrScannerToolbarItem(val act: MainActivity, private val onScanned: (QrCodeHelper.Extracted) -> Unit) :
    RegularToolbarItem(
        R.string.scanQrCode, R.drawable.qrcode, ToolbarFlag.ShowAsActionAlways, click = {
            QrCodeScannerDialog(act, onScanned = { data: String, dialog: MaterialDialog ->
                val extracted = QrCodeHelper.extractFromString(data, act)
                onUiThreadMainLooper {
                    dialog.dismissSafe()
                    // A null extraction only closes the dialog and never calls onScanned.
                    extracted?.let(onScanned)
                }
            })
        })
