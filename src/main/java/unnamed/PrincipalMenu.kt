package unnamed

import de.velnenia.scaffolding.app.activity.principal.PrincipalActivity
import de.velnenia.scaffolding.app.activity.principal.PrincipalFragment
import de.velnenia.scaffolding.app.controller.principal.displayEnterEncryptedPrincipalDialog

/**
 * The principal screen's "enter principal" menu item: the encrypted principal entry dialog for the
 * fragment's scanner, as the scanner dialog's toolbar item opens it. Before the scanner exists
 * nothing happens.
 */
fun enterPrincipal(fragment: PrincipalFragment, act: PrincipalActivity) {
    val scanner = fragment.scanner ?: return
    fragment.displayEnterEncryptedPrincipalDialog(scanner, act)
}

/**
 * The principal screen's "enter branch" menu item.
 */
fun enterBranch(fragment: PrincipalFragment, act: PrincipalActivity) {
    // place for app specific implementation
}
