package unnamed

import android.app.Activity
import de.velnenia.scaffolding.app.controller.principal.JNCryptorUse

/**
 * Both hooks are empty, so binding or unbinding an activity changes nothing.
 */
fun JNCryptorUse.bindActivity(act: Activity) {
    // place for app specific implementation
}

fun JNCryptorUse.unbindActivity(act: Activity) {
    // place for app specific implementation
}
