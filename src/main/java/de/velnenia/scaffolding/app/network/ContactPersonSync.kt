/*
 * Suspend helpers that call the partner endpoints through Fuel and keep local Realm
 * ContactPersonEntry rows in step. A non-Success result or an unsuccessful HTTP response becomes
 * false or null, or leaves Realm untouched, rather than throwing. syncContactPersons replaces the
 * whole local table with the server list.
 */
package de.velnenia.scaffolding.app.network

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.result.Result

import de.velnenia.scaffolding.app.database.ContactPersonEntry
import de.velnenia.scaffolding.app.sync.SyncAdapter
import de.velnenia.scaffolding.app.utilities.awaitJson
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAllAwait

import io.realm.Realm

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

suspend fun deleteContactPersonAwait(idPerson: String): Boolean {
  // idPerson must contain a hyphen, otherwise index 1 throws; "12-34-5" becomes
  // "v1/partners/delete/12/34", so parts after the second are dropped.
  val suffix = "v1/partners/delete/${idPerson.split('-')[0]}/${idPerson.split('-')[1]}"
  val (_, response, result) = Fuel.get(suffix).awaitJson()
  when (result) {
    is Result.Success -> {
      // Success also requires the body content to contain a '{'.
      return (response.isSuccessful && result.get().content.contains("{"))
    }
    else -> {}
  }
  return false
}

suspend fun downloadPersistSingleContactPerson(idPerson: Long, realm: Realm) : List<ContactPersonEntry>? {
  val suffix = "v1/partners/select/$idPerson"
  val (_, response, result) = Fuel.get(suffix).awaitJson()
  when (result) {
    is Result.Success -> {
      if (response.isSuccessful) {
        val contactPersons = ContactPersonEntry.fromJson(result.get())
        // Rows are written to Realm before the same list is returned to the caller.
        contactPersons.insertOrUpdateAllAwait(realm)
        return contactPersons
      }
    }
    else -> {}
  }
  return null
}

suspend fun syncContactPersons() {
  val(_, response, result) = Fuel.get("v1/partners").awaitJson()
  when (result) {
    is Result.Success -> {
      if (response.isSuccessful) {
        val contactPersons = ContactPersonEntry.fromJson(result.get())
        // Realm's executeTransactionAsync needs a Looper thread, hence Main. Suspending inside use
        // keeps the instance open until a callback fires.
        withContext(Dispatchers.Main) {
          Realm.getDefaultInstance().use { realm ->
            withContext(Dispatchers.Main) {
              suspendCancellableCoroutine<Unit> { continuation ->
                realm.executeTransactionAsync({
                  // Delete and insert share one transaction, so rows missing on the server
                  // disappear and no reader sees an empty table in between.
                  it.where(ContactPersonEntry::class.java).findAll().deleteAllFromRealm()
                  it.insert(contactPersons)
                }, {
                  continuation.resume(Unit)
                }, {
                  // A failed transaction is rethrown from syncContactPersons.
                  continuation.resumeWithException(it)
                })
              }
            }
          }
        }
      }
    }
    else -> {}
  }
}

/**
 * Contact sync is allowed only with the adm_partners_view permission.
 */
fun SyncAdapter.canSyncContactPersons(): Boolean = can(Permission.adm_partners_view)
