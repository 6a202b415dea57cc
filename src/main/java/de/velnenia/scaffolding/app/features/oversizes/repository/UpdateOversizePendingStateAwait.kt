/*
 * Sets the pending flag on one oversize head entry, found by id, in an async Realm write and
 * suspends until the write completes.
 */
package de.velnenia.scaffolding.app.features.oversizes.repository

import de.velnenia.scaffolding.app.ui.measurements.OversizesHeadEntry
import io.realm.Realm
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.io.use
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class UpdateOversizePendingStateAwait(
	private val id: String,
	private val pending: Boolean,
) {
	/**
	 * If no head entry has that id, nothing changes and run() still returns normally.
	 */
	suspend fun run() = Realm.getDefaultInstance().use { realm ->
		withContext(Dispatchers.Main) {
			suspendCancellableCoroutine<Unit> { cont ->
				realm.executeTransactionAsync(
					{ r ->
						r.where(OversizesHeadEntry::class.java)
							.equalTo("id", id)
							.findFirst()?.isPending = pending
					},
					{
						// Resuming here lets use close the Realm after the write.
						cont.resume(Unit)
					},
					{ error ->
						cont.resumeWithException(error)
					}
				)
			}
		}
	}
}
