package de.velnenia.scaffolding.app.features.document

import de.velnenia.scaffolding.app.database.documentation.DocumentEntry
import io.realm.Realm
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

// Runs the async Realm transaction and suspends until it succeeds or fails.
internal suspend fun Realm.markInactiveDocumentsTransaction(
	documents: List<DocumentEntry>
): Unit =
	suspendCancellableCoroutine { continuation ->
		executeTransactionAsync(
			{ it.insertOrUpdate(documents) },
			{ continuation.resume(Unit) },
			{ continuation.resumeWithException(it) }
		)
	}
