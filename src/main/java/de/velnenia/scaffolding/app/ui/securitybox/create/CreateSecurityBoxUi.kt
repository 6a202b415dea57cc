/*
 * Builds a scrolling form with a name row, a description row and a QR code row. Tapping the QR
 * code row opens the scanner. The scanned code is stored in `scannedCode` and shown in the row.
 * The Done button calls boxData(): it returns the result to the activity when it has a value and
 * shows a snackbar when it does not. createView() must run before onQrCodeScanned() or boxData(),
 * because both read rows that createView() sets.
 */
package de.velnenia.scaffolding.app.ui.securitybox.create

import android.view.View
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.god.RegularToolbarItem
import de.velnenia.scaffolding.app.god.ToolbarFlag
import de.velnenia.scaffolding.app.god.ToolbarItem
import de.velnenia.scaffolding.app.ui.dialogs.QrCodeScannerDialog
import de.velnenia.scaffolding.app.ui.fullscreendialogs.FullscreenDialogActivity
import de.velnenia.scaffolding.app.ui.fullscreendialogs.UI
import de.velnenia.scaffolding.app.utilities.extensions.dismissSafe
import de.velnenia.scaffolding.app.utilities.showSnackbar
import de.velnenia.scaffolding.app.utilities.view.createTextInputRow
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import de.velnenia.scaffolding.app.views.RowView
import de.velnenia.scaffolding.app.views.rowView
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.verticalLayout

/**
 * Creating a security box: name and description are typed in, the QR code of the box is scanned.
 * Done hands them back as [SecurityBoxData] once name and QR code are given.
 */
class CreateSecurityBoxUi : UI() {
    private lateinit var name: RowView
    private lateinit var description: RowView
    private lateinit var qrCode: RowView
    /**
     * Stays null until a code is scanned. A second scan replaces the first code.
     */
    internal var scannedCode: String? = null

    override fun createView(ui: AnkoContext<FullscreenDialogActivity>): View {
        ui.setToolbarTitle(R.string.securityBox)
        return ui.scrollView {
            verticalLayout {
                name = createTextInputRow(R.string.name)
                description = createTextInputRow(R.string.description)
                qrCode = rowView(subjectRes = R.string.scanQrCode, bodyRes = R.string.bodyPlaceholder).apply {
                    layout.setOnClickListener {
                        // The scanner dialog is closed before the code is stored and shown.
                        QrCodeScannerDialog(act) { code, dialog ->
                            dialog.dismissSafe()
                            onQrCodeScanned(code)
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads `qrCode`, so calling this before createView() fails with an uninitialized lateinit
     * property.
     */
    internal fun onQrCodeScanned(code: String) {
        scannedCode = code
        qrCode.body.text = code
    }

    /** The box to create, or null while its name or QR code is missing. */
    internal fun boxData(): SecurityBoxData? {
        // Both conditions are needed: a name without a scan returns null, and so does a scan
        // without a name.
        val code = scannedCode ?: return null
        if (!name.hasContent()) return null
        // The description is optional. An empty row gives an empty string, never null.
        val desc = if (description.hasContent()) description.text() else ""
        return SecurityBoxData(name.text(), desc, code)
    }

    override fun createMenu(act: FullscreenDialogActivity): List<ToolbarItem> = listOf(
        RegularToolbarItem(R.string.done, R.drawable.check, ToolbarFlag.ShowAsActionAlways) {
            // If boxData() is null, the let block is skipped and the elvis branch shows the
            // required-fields snackbar. Nothing is returned to the activity in that case.
            boxData()?.let { act.done(it) } ?: act.showSnackbar(R.string.requiredFields)
        }
    )
}
