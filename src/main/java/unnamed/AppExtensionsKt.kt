package unnamed

import de.velnenia.scaffolding.app.VeroApp

/**
 * The body is empty, so calling this has no effect yet.
 */
fun VeroApp.configureApp() {
    // place for app specific configuration
}
