/*
 * Stores a principal together with its backend URL, API type and optional last pnr as Realm
 * objects, and reads or updates them by the principal and URL pair. The entry whose pair equals
 * the values held in Prefs counts as the current one. Each companion query switches to
 * Dispatchers.Main and opens its own default Realm, which is closed when the query returns.
 */
package de.velnenia.scaffolding.app.database

import android.os.Looper
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.utilities.analytics.Analytics
import de.velnenia.scaffolding.app.utilities.extensions.awaitAll
import de.velnenia.scaffolding.app.utilities.extensions.awaitFirst
import io.realm.Realm
import io.realm.RealmObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * PrincipalEntries are used for identifying a principal as well as the associated
 * backend environment.
 */
open class PrincipalEntry : RealmObject() {

    open var principal = ""
    open var apiType: String? = null
    open var externalUrl = ""
    open var lastPnr: Long? = null

    fun isStoredInPrefs(): Boolean {
        // The apiType is not compared, so entries that differ only in apiType all count as stored.
        return principal == Prefs.principal && externalUrl == Prefs.externalUrl
    }

    fun updateExternalUrl(url: String) {
        val UIThread = Looper.getMainLooper().thread
        if (Thread.currentThread() === UIThread)
            // This is only reported, and the write still goes ahead on the main thread.
            Analytics.reportException(IllegalStateException("Realm transaction on main-thread"))

        Realm.getDefaultInstance().use { realm ->
            if (!realm.isInTransaction)
                realm.executeTransaction {
                    // The stored row is found by this object's current principal and externalUrl;
                    // if no row matches, nothing changes.
                    realm.where(PrincipalEntry::class.java).equalTo("principal", principal).equalTo("externalUrl", externalUrl).findFirst()?.externalUrl = url
                }
            else
                Analytics.reportException(IllegalStateException("Realm is already in write mode"))
        }
    }

    fun toHeader(): Map<String, String> {
        return mapOf("principal" to principal)
    }

    companion object {
        fun isPrincipalAlreadyPersisted(principal: String, externalUrl: String, apiType: String?, realm: Realm): Boolean {
            // All three fields must match, so the same principal and URL under another apiType
            // counts as not persisted.
            return realm.where(PrincipalEntry::class.java).equalTo("principal", principal).equalTo("externalUrl", externalUrl).equalTo("apiType", apiType).count() > 0
        }

        suspend fun fetchAll() = withContext(Dispatchers.Main) {
            Realm.getDefaultInstance().use { realm ->
                realm.where(PrincipalEntry::class.java).awaitAll()
            }
        }

        suspend fun fetchAllWithPnr() = withContext(Dispatchers.Main) {
            Realm.getDefaultInstance().use { realm ->
                realm.where(PrincipalEntry::class.java).isNotNull("lastPnr").awaitAll()
            }
        }

        suspend fun fetchCurrentPrincipal() = fetchPrincipal(Prefs.principal, Prefs.externalUrl)

        // awaitFirst runs an async query, which needs a looper thread.
        suspend fun fetchPrincipal(principal: String, externalUrl: String) = withContext(Dispatchers.Main) {
            Realm.getDefaultInstance().use { realm ->
                realm.where(PrincipalEntry::class.java).equalTo("principal", principal).equalTo("externalUrl", externalUrl).awaitFirst()!!
            }
        }
    }
}
