package de.velnenia.scaffolding.app.activity.workingorderdetail

import de.velnenia.scaffolding.app.database.TeamEntry

import io.realm.Realm

import kotlinx.coroutines.suspendCancellableCoroutine

// Runs the transaction asynchronously and suspends until Realm reports success or failure.
suspend fun Realm.awaitRealmTransaction(entry: TeamEntry): Unit
        = suspendCancellableCoroutine { continuation ->
    executeTransactionAsync(ResetMappedResourcesTransaction(entry), ResetMappedResourcesOnSuccess(continuation), ResetMappedResourcesOnError(continuation))
}
