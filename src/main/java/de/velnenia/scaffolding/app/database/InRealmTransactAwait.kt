package de.velnenia.scaffolding.app.database

import io.realm.Realm
import kotlinx.coroutines.suspendCancellableCoroutine
import org.joda.time.DateTime

/**
 * Extension on the realm instance. Suspend until the asynchronous transaction
 * on the realm instance has either succeeded or failed.
 */
suspend fun Realm.inRealmTransactAwait(entry: TeamEntry, project: Int, wo: Int, time: DateTime) =
        suspendCancellableCoroutine<Unit> { continuation ->
            executeTransactionAsync(
                    VehicleStatesTransaction(entry, project, wo, time),
                    VehicleStatesOnSuccess(continuation),
                    VehicleStatesOnError(continuation)
            )
        }
