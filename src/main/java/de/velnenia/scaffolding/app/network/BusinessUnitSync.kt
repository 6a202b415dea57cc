/*
 * Downloads the business unit list and replaces every stored BusinessUnitEntry in the default
 * Realm with it. The parsed entries are returned only after the asynchronous transaction succeeds.
 * A failed response or result gives an empty list and leaves stored units untouched, while a
 * transaction error is rethrown from the suspend call.
 */
package de.velnenia.scaffolding.app.network

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.result.Result
import de.velnenia.scaffolding.app.database.BusinessUnitEntry
import de.velnenia.scaffolding.app.utilities.awaitJson
import de.velnenia.scaffolding.app.utilities.extensions.toArrayWithJsonObjects
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

//////////////////////////////////////////////////////
// Business Units
//////////////////////////////////////////////////////

suspend fun downloadAndPersistBusinessUnits(): List<BusinessUnitEntry> {
    val (_, response, result) = Fuel.get("v1/businessunits")
        .awaitJson()
    // Both the HTTP status and the parse result must succeed.
    return if (response.isSuccessful && result is Result.Success) {
        val units = result.value.toArrayWithJsonObjects().map { BusinessUnitEntry.fromJson(it) }
        withContext(Dispatchers.Main) {
            // use closes the Realm only after the suspension below resumes, so it stays open for
            // the whole async transaction.
            Realm.getDefaultInstance().use { realm ->
                withContext(Dispatchers.Main) {
                    // Suspends until Realm reports success or error, turning the callback API into
                    // a sequential result.
                    suspendCancellableCoroutine<Unit> {
                        realm.executeTransactionAsync(
                            Realm.Transaction { r ->
                                r.where(BusinessUnitEntry::class.java).findAll().deleteAllFromRealm()
                                r.copyToRealm(units)
                            },
                            Realm.Transaction.OnSuccess { it.resume(Unit) },
                            Realm.Transaction.OnError { error -> it.resumeWithException(error) })
                    }
                }
            }
        }
        // Returns the parsed, unmanaged objects, not the Realm-managed copies.
        units
    } else emptyList()
}
