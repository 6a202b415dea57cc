// Stand-in for Realm Java's Kotlin extensions (io.realm.kotlin 10.x): flows of results and objects, emitting the
// live value when loaded and again after each commit that changed it.
package io.realm.kotlin

import io.realm.RealmChangeListener
import io.realm.RealmModel
import io.realm.RealmObject
import io.realm.RealmResults
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOf

fun <T> RealmResults<T>.toFlow(): Flow<RealmResults<T>> {
    val results = this
    if (!results.isValid) return flowOf(results)
    return callbackFlow {
        val listener = RealmChangeListener<RealmResults<T>> { trySend(it) }
        results.addChangeListener(listener)
        if (results.isLoaded) trySend(results)
        awaitClose { results.removeChangeListener(listener) }
    }
}

fun <T : RealmModel> T?.toFlow(): Flow<T?> {
    val obj = this ?: return flowOf(null)
    if (!RealmObject.isManaged(obj)) return flowOf(obj)
    return callbackFlow {
        val listener = RealmChangeListener<T> { trySend(it) }
        RealmObject.addChangeListener(obj, listener)
        if (RealmObject.isValid(obj)) trySend(obj)
        awaitClose { RealmObject.removeChangeListener(obj, listener) }
    }
}
