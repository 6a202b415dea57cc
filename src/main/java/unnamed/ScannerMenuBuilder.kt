/*
 * Supplies the scanner's toolbar with a single item that opens the encrypted-principal entry
 * dialog for the scanner and the hosting activity.
 */
package unnamed

import de.beta.veltanex.R
import de.velnenia.scaffolding.app.controller.principal.displayEnterEncryptedPrincipalDialog
import de.velnenia.scaffolding.app.god.RegularToolbarItem
import de.velnenia.scaffolding.app.ui.fullscreendialogs.FullscreenDialogActivity
import de.velnenia.scaffolding.app.ui.qrscanner.QrCodeScannerUI

fun QrCodeScannerUI.buildToolbarItems(act: FullscreenDialogActivity): List<RegularToolbarItem> {
    // The lambda defers the dialog until the item is clicked, instead of showing it while the list
    // is built.
    val buildToolbarEnterPrincipal = {
        displayEnterEncryptedPrincipalDialog(scanner, act)
    }

    // place for app specific implementation
    return listOf(
        RegularToolbarItem(
            textResId = R.string.enterPrincipal,
            iconResId = R.drawable.account_key,
            click = buildToolbarEnterPrincipal
        )
    )
}
