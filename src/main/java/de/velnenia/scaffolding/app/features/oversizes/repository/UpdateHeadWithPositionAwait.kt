/*
 * Runs UpdateHeadWithPositionTransaction as an async write on the default Realm and suspends the
 * caller until that write succeeds or fails.
 */
package de.velnenia.scaffolding.app.features.oversizes.repository

import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.ui.measurements.OversizesPositionEntry
import io.realm.Realm
import kotlin.coroutines.resumeWithException
import kotlin.io.use
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class UpdateHeadWithPositionAwait(
	private val entries: List<OversizesPositionEntry>,
	private val keys: RelKeys,
	private val ids: List<String>
) {

	/**
	 * use closes the Realm only after withContext returns, which happens once the transaction
	 * resumes the continuation.
	 */
	suspend fun run() = Realm.getDefaultInstance().use { realm ->
		withContext(Dispatchers.Main) {
			suspendCancellableCoroutine<Unit> { cont ->
				realm.executeTransactionAsync(
					UpdateHeadWithPositionTransaction(entries, keys, ids),
					UpdateHeadWithPositionOnSuccess(cont),
					{
						// A failed transaction makes run() throw that same error.
						cont.resumeWithException(it)
					}
				)
			}
		}
	}
}
