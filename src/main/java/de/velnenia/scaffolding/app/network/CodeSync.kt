/*
 * Keeps QR code mappings in step between the server's "codes" endpoint and the local Realm store.
 * downloadAndPersistCodes replaces every stored QrCodeEntry with the server list in one async
 * transaction. deleteCode and uploadCode make blocking Fuel calls and change Realm only after the
 * server reports success. Each function returns whether the server call counted as successful.
 */
package de.velnenia.scaffolding.app.network

import android.os.Looper

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.result.Result
import com.github.salomonbrys.kotson.jsonObject

import de.velnenia.scaffolding.app.database.QrCodeEntry
import de.velnenia.scaffolding.app.utilities.analytics.Analytics
import de.velnenia.scaffolding.app.utilities.awaitJson
import de.velnenia.scaffolding.app.utilities.body
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdate

import io.realm.Realm

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Suspends through the GET and then through the Realm write, so the stored codes are replaced by
 * the time it returns true; any non-404 failure returns false and leaves Realm as it was.
 */
suspend fun downloadAndPersistCodes(): Boolean {
    val (_, response, result) = Fuel.get("codes")
        .awaitJson()

    if (response.isSuccessful && result is Result.Success) {
        val entries = QrCodeEntry.fromJson(result.value)

        withContext(Dispatchers.Main) {
            Realm.getDefaultInstance().use { realm ->
                withContext(Dispatchers.Main) {
                    // The coroutine waits for the transaction's success or error callback, so
                    // `use` closes the Realm only after the async write has finished.
                    suspendCancellableCoroutine<Unit> { continuation ->
                        realm.executeTransactionAsync(
                            {
                                // Delete and insert run in one transaction, so other readers never
                                // see a half-replaced set; an empty server list clears all codes.
                                it.where(QrCodeEntry::class.java).findAll().deleteAllFromRealm()
                                it.insertOrUpdate(entries)
                            },
                            { continuation.resume(Unit) },
                            { continuation.resumeWithException(it) }
                        )
                    }
                }
            }
        }
        return true
    } else if (response.statusCode != 404) {
        return false
    }
    // A 404 response is not treated as a failure
    return true
}

/**
 * Returns the server result even when the local delete is skipped; only rows matching both id and
 * mappedTo are removed.
 */
fun deleteCode(origin: String, code: QrCodeEntry, employeeNo: Long): Boolean {
    Fuel.delete("codes/$origin/${code.mappedTo}?EmployeeNo=$employeeNo")
        .response()
        .second
        .apply {
            if (isSuccessful) {
                // The check only reports the main-thread case; the transaction still runs.
                if (Thread.currentThread() == Looper.getMainLooper().thread) {
                    Analytics.reportException(IllegalStateException("Realm transaction on main-thread"))
                }
                Realm.getDefaultInstance().use { realm ->
                    if (!realm.isInTransaction) {
                        realm.executeTransaction {
                            realm.where(QrCodeEntry::class.java)
                                .equalTo("id", code.id)
                                .equalTo("mappedTo", code.mappedTo)
                                .findAll()
                                .deleteAllFromRealm()
                        }
                    } else {
                        Analytics.reportException(IllegalStateException("Realm is already in write mode"))
                    }
                }
            }
        }
        .also { return it.isSuccessful }
}

fun uploadCode(codeType: QrCodeEntry.OriginType, targetType: QrCodeEntry.Type, value: String, targetValue: Long) : Boolean {
    val bodyContent = jsonObject(
        "codeType" to codeType.toApiString(),
        "codeValue" to value,
        "targetType" to targetType.string,
        "targetValue" to targetValue
    )

    return Fuel.post("codes")
        .body(bodyContent)
        .response()
        .second
        .also {
            if (it.isSuccessful) {
                QrCodeEntry().apply {
                    // The stored row's id is built from targetValue, codeType and targetType, and
                    // value becomes mappedTo.
                    setId(QrCodeEntry.Parts(targetValue, codeType, targetType))
                    mappedTo = value
                }.insertOrUpdate()
            }
        }
        .isSuccessful
}
