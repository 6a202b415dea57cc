/*
 * Wraps sending a local broadcast with a fixed action string as a (Context) -> Unit, so it can be
 * registered as the sync-finished callback.
 */
package de.velnenia.scaffolding.app.ui.timetracking

import android.content.Context
import android.content.Intent
import de.velnenia.scaffolding.app.utilities.extensions.sendLocalBroadcast

internal object WorkingTimeExceededBroadcaster : (Context) -> Unit {
    override fun invoke(context: Context) = sendWorkingTimeExceededBroadcast(context)

    private fun sendWorkingTimeExceededBroadcast(context: Context) {
        context.sendLocalBroadcast(Intent("7"))
    }
}
