/*
 * Keeps one OAuth token in Realm, running each call on the main dispatcher and suspending until
 * Realm's asynchronous transactions finish. A null Realm turns every call into a no-op, with
 * fetchToken returning null. The private executeTransactionAwait bridges Realm's success and error
 * callbacks into a coroutine result.
 */
package de.velnenia.scaffolding.app.features.oath.dao

import de.velnenia.scaffolding.app.database.OAuthToken
import de.velnenia.scaffolding.app.utilities.extensions.awaitFirst
import io.realm.Realm
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class OAuthDaoRealm(val realm: Realm?) : OAuthDao {
    override suspend fun fetchToken(): OAuthToken? = withContext(Dispatchers.Main) {
        val realm = realm ?: return@withContext null
        val query = realm.where(OAuthToken::class.java)
        query.awaitFirst()
    }

    override suspend fun insert(token: OAuthToken) = withContext(Dispatchers.Main) {
        // Old tokens are deleted in their own transaction before the new one is written, so at
        // most one token remains after a successful insert.
        realm?.executeTransactionAwait { it.where(OAuthToken::class.java).findAll().deleteAllFromRealm() }
        val realm = realm ?: return@withContext
        realm.executeTransactionAwait { it.insertOrUpdate(token) }
    }

    override suspend fun updateToken(access: String) = withContext(Dispatchers.Main) {
        val realm = realm ?: return@withContext
        realm.executeTransactionAwait {
            // If no token is stored, findFirst yields null and the transaction commits without
            // changes.
            val token = it.where(OAuthToken::class.java).findFirst()
            token?.access = access
            token?.setExpirationDate()
        }
    }

    // Runs the transaction asynchronously and suspends until Realm reports success or failure.
    private suspend fun Realm.executeTransactionAwait(transaction: (Realm) -> Unit) =
        suspendCancellableCoroutine<Unit> { continuation ->
            executeTransactionAsync(
                Realm.Transaction { transaction(it) },
                Realm.Transaction.OnSuccess { continuation.resume(Unit) },
                Realm.Transaction.OnError { continuation.resumeWithException(it) }
            )
        }
}
