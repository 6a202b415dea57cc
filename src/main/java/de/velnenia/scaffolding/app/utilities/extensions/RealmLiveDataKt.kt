package de.velnenia.scaffolding.app.utilities.extensions

import io.realm.Realm
import io.realm.RealmChangeListener
import io.realm.RealmObject
import io.realm.RealmQuery
import io.realm.RealmResults
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * The methods in this file make Realm queries and transactions usable from coroutines by suspending.
 *
 * The callback based Realm functions are wrapped in [suspendCancellableCoroutine], resuming with the result
 * or with any exception reported by the RDB methods.
 *
 * The inline variants execute their RDB operations on [Dispatchers.Main].
 */
suspend fun Realm.executeAsync(block: (Realm) -> Unit) = suspendCancellableCoroutine<Unit> { continuation ->
    executeTransactionAsync(Realm.Transaction { realm -> block(realm) },
            Realm.Transaction.OnSuccess { continuation.resume(Unit) },
            Realm.Transaction.OnError { throwable -> continuation.resumeWithException(throwable) }
    )
}

/**
 * Resumes within the same call, so this never actually suspends.
 */
suspend fun <T : RealmObject, S : RealmQuery<T>> S.countAwait() = suspendCancellableCoroutine<Long> { continuation ->
    continuation.resume(count())
}

/**
 * Runs on the caller's thread and does not switch to the main thread as the inline version does.
 */
@Deprecated("use inline function version instead", ReplaceWith("inline function version: awaitCount"))
suspend fun <S : RealmObject> RealmQuery<S>.awaitCount() = countAwait()

/**
 * Performs a count query of [S] on [Dispatchers.Main] using [realm] and returns the result to the calling context.
 * Defaults to no additional query parameters.
 */
suspend inline fun <reified S : RealmObject> awaitCount(realm: Realm,
                                                        crossinline whereQuery: (RealmQuery<S>) -> RealmQuery<S> = { it }) = withContext(Dispatchers.Main) {
    // Realm instances are confined to their thread, and async queries need a Looper, which the
    // main thread provides.
    realm.where(S::class.java).run {
        whereQuery(this).countAwait()
    }
}

suspend fun <T : RealmObject> RealmQuery<T>.findAllAwait() = suspendCancellableCoroutine<List<T>> { continuation ->
    val changeListener = RealmChangeListener<RealmResults<T>> { results ->
        if (continuation.isActive) continuation.resume(results.copyFromRealm())
        results.removeAllChangeListenersSafe()
    }
    val realmResults = findAllAsync()
    realmResults.addChangeListener(changeListener)

    // Drops the listener if the caller is cancelled before results arrive, so it no longer fires
    // into a dead continuation.
    continuation.invokeOnCancellation { realmResults.removeChangeListenerSafe(changeListener) }
}

@Deprecated("use inline function version instead", ReplaceWith("inline function version: awaitAll"))
suspend fun <S : RealmObject> RealmQuery<S>.awaitAll() = findAllAwait()

/**
 * Performs a findAll query of [S] on [Dispatchers.Main] using [realm] and returns the results to the calling context.
 * Defaults to no additional query parameters.
 */
suspend inline fun <reified S : RealmObject> awaitAll(realm: Realm,
                                                      crossinline whereQuery: (RealmQuery<S>) -> RealmQuery<S> = { it }) = withContext(Dispatchers.Main) {
    realm.where(S::class.java).run {
        whereQuery(this).findAllAwait()
    }
}

/**
 * Limits the query to one result, waits for it and returns an unmanaged copy of the first result
 * to the calling context, or null when nothing matches
 */
suspend fun <T : RealmObject, S : RealmQuery<T>> S.findFirstAwait() = suspendCancellableCoroutine<T?> { continuation ->
    val realmResults = limit(1).findAllAsync()

    val changeListener = RealmChangeListener<RealmResults<T>> { results ->
        if (continuation.isActive) continuation.resume(results.copyFromRealm().firstOrNull())
        // Once a value is delivered, later changes to the results must not fire this listener
        // again.
        realmResults.removeAllChangeListenersSafe()
    }
    realmResults.addChangeListener(changeListener)

    continuation.invokeOnCancellation { realmResults.removeChangeListenerSafe(changeListener) }
}

@Deprecated("use inline function version instead", ReplaceWith("inline function version: awaitFirst"))
suspend fun <S : RealmObject> RealmQuery<S>.awaitFirst() = findFirstAwait()

/**
 * Performs a findFirst query of [S] on [Dispatchers.Main] using [realm] and returns the result to the calling context
 */
suspend inline fun <reified S : RealmObject> awaitFirst(realm: Realm,
                                                        crossinline whereQuery: (RealmQuery<S>) -> RealmQuery<S>) = withContext(Dispatchers.Main) {
    realm.where(S::class.java).run {
        whereQuery(this).findFirstAwait()
    }
}

suspend fun <T : RealmObject, S : RealmQuery<T>> S.findFirstAwaitManaged() = suspendCancellableCoroutine<T?> { continuation ->
    val realmResults = limit(1).findAllAsync()

    val changeListener = RealmChangeListener<RealmResults<T>> { results ->
        if (continuation.isActive) continuation.resume(results.firstOrNull())
        realmResults.removeAllChangeListenersSafe()
    }
    realmResults.addChangeListener(changeListener)

    continuation.invokeOnCancellation { realmResults.removeChangeListenerSafe(changeListener) }
}

/**
 * Performs a findFirst query of [S] on [Dispatchers.Main] using [realm] and returns the result to the calling context
 * Does not return "unmanaged" instance
 */
suspend inline fun <reified S : RealmObject> awaitFirstManaged(realm: Realm,
                                                               crossinline whereQuery: (RealmQuery<S>) -> RealmQuery<S>) = withContext(Dispatchers.Main) {
    realm.where(S::class.java).run {
        whereQuery(this).findFirstAwaitManaged()
    }
}

/**
 * Executes the [block] as an asynchronous [Realm.Transaction] started from [Dispatchers.Main]
 * and suspends until it has finished
 */
suspend fun Realm.transactAwait(block: (Realm) -> Unit) = withContext(Dispatchers.Main) {
    // Async transaction callbacks are delivered to the starting thread's Looper, so this must
    // start on the main thread.
    executeAsync(block)
}

/**
 * Deletes all objects of [S] matching [whereQuery] in an asynchronous transaction
 */
suspend inline fun <reified S : RealmObject> Realm.deleteAwait(crossinline whereQuery: (RealmQuery<S>) -> RealmQuery<S> = { it }) {
    withContext(Dispatchers.Main) {
        executeAsync {
            // Runs inside the transaction on Realm's worker thread, so it must use the transaction
            // Realm `it`, not the main-thread receiver.
            whereQuery(it.where(S::class.java)).findAll().deleteAllFromRealm()
        }
    }
}

/**
 * Like [deleteAwait], but opens and closes its own default Realm instance on [Dispatchers.Main]
 */
suspend inline fun <reified S : RealmObject> inRealmDeleteAwait(crossinline whereQuery: (RealmQuery<S>) -> RealmQuery<S> = { it }) = withContext(Dispatchers.Main) {
    // deleteAwait suspends until the transaction has finished, so `use` closes the instance only
    // afterwards.
    Realm.getDefaultInstance().use {
        it.deleteAwait(whereQuery)
    }
}
