/*
 * Extension on SyncAdapter that passes the adapter itself to postVersionAndLoggingInfo.
 */
package de.velnenia.scaffolding.app.sync

import de.velnenia.scaffolding.app.network.postVersionAndLoggingInfo

internal suspend fun SyncAdapter.postVersionInfo() {
    postVersionAndLoggingInfo(this)
}
