package de.velnenia.scaffolding.app.features.document

import de.velnenia.scaffolding.app.database.documentation.DynamicDocumentationTemplateEntry
import io.realm.Realm
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

// Runs the async Realm transaction and suspends until it succeeds or fails.
suspend fun Realm.insertTemplatesTransaction(entries: Array<out DynamicDocumentationTemplateEntry>): Unit =
	suspendCancellableCoroutine { continuation ->
		executeTransactionAsync(
			{ it.insertOrUpdate(entries.toList()) },
			{ continuation.resume(Unit) },
			{ continuation.resumeWithException(it) }
		)
	}
