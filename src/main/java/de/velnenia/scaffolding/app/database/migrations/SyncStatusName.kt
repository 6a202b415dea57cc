/*
 * Maps the Boolean synced column to a SyncStatus name: true gives the name of SyncStatus.Synced,
 * and false gives the name of SyncStatus.Unsynced.
 */
package de.velnenia.scaffolding.app.database.migrations

import de.velnenia.scaffolding.app.database.SyncStatus
import io.realm.DynamicRealmObject

object SyncStatusName : (DynamicRealmObject) -> String {
    override fun invoke(it: DynamicRealmObject): String {
        val status =
            if (it.getBoolean("synced")) SyncStatus.Synced
            else SyncStatus.Unsynced
        return status.name
    }
}
