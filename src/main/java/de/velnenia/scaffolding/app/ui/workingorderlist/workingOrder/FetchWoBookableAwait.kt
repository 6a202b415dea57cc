/*
 * Loads a working order from the default Realm and wraps it in WoBookable, or yields null when no
 * entry comes back.
 */
package de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder

import de.velnenia.scaffolding.app.database.WorkingOrderEntry

import io.realm.Realm

import kotlin.io.use

/**
 * The two ids form one key joined by a hyphen, so mainId 12 and subId 3 give "12-3".
 */
internal suspend fun fetchWoBookableAwait(mainId: Long, subId: Long): WoBookable? =
    Realm.getDefaultInstance().use { realm ->
        return@use WorkingOrderEntry.fetchByIdAwait(
            id = "$mainId-$subId",
            realm = realm
        )?.let { WoBookable(it) }
    }
