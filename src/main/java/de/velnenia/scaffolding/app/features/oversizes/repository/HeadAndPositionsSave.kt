/*
 * Turns an async Realm write into a suspending call. Execute suspends until
 * HeadAndPositionsTransaction finishes, then returns on success or throws the error raised inside
 * it.
 */
package de.velnenia.scaffolding.app.features.oversizes.repository

import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.ui.measurements.OversizesHeadEntry
import io.realm.Realm
import kotlinx.coroutines.suspendCancellableCoroutine

class HeadAndPositionsSave(private val realm: Realm, private val headResponse: ApiResponse<*>, private val headEntry: OversizesHeadEntry, private val itemsResponse: ApiResponse<*>) {
    suspend fun execute() {
        // Both callbacks hold this continuation, and whichever one Realm calls ends the
        // suspension.
        suspendCancellableCoroutine<Unit> { continuation ->
            realm.executeTransactionAsync(
                HeadAndPositionsTransaction(headResponse, headEntry, itemsResponse),
                HeadAndPositionsSuccess(continuation),
                HeadAndPositionsError(continuation),
            )
        }
    }
}
