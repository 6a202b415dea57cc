/*
 * Fetches the team for the number stored in Prefs and swaps it into Realm in place of the stored
 * team and its resources, recording the sync time only after a successful response. The write runs
 * as an async transaction whose callbacks resume the suspended caller. A separate check lets the
 * first stored team decide whether a sync is due.
 */
package de.velnenia.scaffolding.app.network

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.result.Result
import de.velnenia.scaffolding.app.database.TeamEntry
import de.velnenia.scaffolding.app.database.TeamResourceEntry
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.sync.SyncAdapter
import de.velnenia.scaffolding.app.utilities.awaitJson
import de.velnenia.scaffolding.app.utilities.extensions.firstOrNull
import de.velnenia.scaffolding.app.utilities.toUtc
import io.realm.Realm
import io.realm.kotlin.delete
import io.realm.kotlin.where
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import libs.kodatimes.KodaTimex
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun syncTeam() = withContext(Dispatchers.IO) {
    val (_, response, result) = Fuel.get("v3/team/${Prefs.pnr}")
        .awaitJson()

    // An HTTP failure or failed parse returns silently, leaving stored data and the last sync time
    // unchanged.
    if (!response.isSuccessful || result !is Result.Success) {
        return@withContext
    }

    Prefs.lastPreplannedTeamSync = KodaTimex.now().toUtc()

    val teamEntry = TeamEntry.fromJson(result.value)

    withContext(Dispatchers.Main) {
        Realm.getDefaultInstance().use { realm ->
            withContext(Dispatchers.Main) {
                // Suspending until a callback fires keeps use from closing the Realm before the
                // write ends.
                suspendCancellableCoroutine<Unit> { continuation ->
                    // Replace the stored team and its resources with the fetched one
                    realm.executeTransactionAsync({ realm ->
                        realm.delete<TeamEntry>()
                        realm.delete<TeamResourceEntry>()
                        // If parsing yields null, the deletes still run and leave the store empty.
                        teamEntry?.let { realm.copyToRealmOrUpdate(it) }
                    }, {
                        continuation.resume(Unit)
                    }, {
                        continuation.resumeWithException(it)
                    })
                }
            }
        }
    }
}

fun SyncAdapter.shouldSyncTeam(): Boolean {
    val entry = Realm.getDefaultInstance().use {
        it.where<TeamEntry>().firstOrNull(it)
    }
    // With no stored team, a sync is requested.
    return entry?.shouldSyncTeam() ?: true
}
