package unnamed

import de.velnenia.scaffolding.app.activity.principal.PrincipalFragment

/**
 * The body is empty, so calling this leaves the fragment unchanged.
 */
fun PrincipalFragment.initFragment() {
    // place for app specific implementation
}
