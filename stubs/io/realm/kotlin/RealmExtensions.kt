// Stand-in for Realm Java's Kotlin extensions (io.realm.kotlin 10.x): reified where/createObject/delete and the
// suspending transaction on Realm.
package io.realm.kotlin

import io.realm.Realm
import io.realm.RealmModel
import io.realm.RealmQuery
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

inline fun <reified T : RealmModel> Realm.where(): RealmQuery<T> = this.where(T::class.java)

inline fun <reified T : RealmModel> Realm.createObject(): T = this.createObject(T::class.java)

inline fun <reified T : RealmModel> Realm.createObject(primaryKeyValue: Any?): T = this.createObject(T::class.java, primaryKeyValue)

inline fun <reified T : RealmModel> Realm.delete() = this.delete(T::class.java)

/** Runs the transaction in a Realm of its own on [context] and returns when it is committed. */
suspend fun Realm.executeTransactionAwait(
    context: CoroutineContext = Realm.WRITE_EXECUTOR.asCoroutineDispatcher(),
    transaction: (realm: Realm) -> Unit
) {
    val configuration = this.configuration
    withContext(context) {
        Realm.getInstance(configuration).use { realm ->
            ensureActive()
            realm.executeTransaction { transaction(it) }
        }
    }
}
