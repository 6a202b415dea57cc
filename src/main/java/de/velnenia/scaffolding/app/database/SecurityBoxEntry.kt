/*
 * Realm model of a security box, holding its current active states and a state log. Instances come
 * from server JSON through fromJson and are stored with persistEntry. They are read back with
 * fetchById and removed with deleteBoxWithId. State types are matched against StateType ordinals.
 */
package de.velnenia.scaffolding.app.database

import android.os.Looper

import de.velnenia.scaffolding.app.network.parseActiveStates
import de.velnenia.scaffolding.app.utilities.analytics.Analytics
import de.velnenia.scaffolding.app.utilities.extensions.awaitFirst
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAwait

import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.kotlin.where

import org.json.JSONObject

open class SecurityBoxEntry : RealmObject() {
    @PrimaryKey
    var id: Int = -1
    var name: String = ""
    var description: String = ""
    var creationDate: String = ""
    var creatorPnr: Long = -1
    var qrCodes: String = ""
    var activeStates: RealmList<SecurityBoxStateEntry> = RealmList()
    var log: RealmList<SecurityBoxStateEntry> = RealmList()

    // Most recent active state of the given type, or null if there is none.
    fun lastStateFor(type: StateType): SecurityBoxStateEntry? = activeStates.filter {
        // The stored type is compared to the enum ordinal, so reordering StateType constants
        // changes which states match.
        it.type == type.ordinal
    }.maxByOrNull {
        // For example, of two matching states with timestamps 5 and 9, the one with 9 is returned.
        it.timestamp
    }

    fun isInEmergency(): Boolean {
        // Unlike lastStateFor, this takes the first EMERGENCY state in list order, not the newest.
        val emergencyState = activeStates.find {
            it.type == StateType.EMERGENCY.ordinal
        }
        // A box with no emergency state counts as not in emergency.
        return emergencyState?.active ?: false
    }

    suspend fun persistEntry() {
        insertOrUpdateAwait()
    }

    companion object {
        fun fromJson(j: JSONObject, id: Int): SecurityBoxEntry {
            return SecurityBoxEntry().apply {
                with(this) {
                    this.id = id
                    // The opt calls give "" or 0 for absent keys. A missing status object,
                    // however, makes getJSONObject throw.
                    name = j.optString("name")
                    description = j.optString("description")
                    creationDate = j.optString("createOn")
                    creatorPnr = j.optLong("createBy")
                    // For example, a codesQR array ["A","B"] is stored as "A,B". An absent array
                    // is stored as "".
                    qrCodes = j.optJSONArray("codesQR")?.join(",") ?: ""
                    val activeStatesJson = j.getJSONObject("status")
                    this.activeStates.addAll(parseActiveStates(activeStatesJson, id))
                }
            }
        }

        fun deleteBoxWithId(id: Int) {
            // A call on the main thread is only reported; the deletion still runs.
            if (Thread.currentThread() == Looper.getMainLooper().thread) {
                Analytics.reportException(IllegalStateException("Realm transaction on main-thread"))
            }
            Realm.getDefaultInstance().use { realm ->
                if (!realm.isInTransaction) {
                    realm.executeTransaction {
                        realm.where(SecurityBoxEntry::class.java)
                            .equalTo("id", id)
                            .findAll()
                            .deleteAllFromRealm()
                    }
                } else {
                    // If a transaction is already open, nothing is deleted and only a report is
                    // sent.
                    Analytics.reportException(IllegalStateException("Realm is already in write mode"))
                }
            }
        }

        /**
         * The Realm instance is closed when the use block returns.
         */
        suspend fun fetchById(id: Int) = Realm.getDefaultInstance().use { realmInstance ->
            realmInstance.where<SecurityBoxEntry>()
                .equalTo("id", id)
                .awaitFirst()
        }
    }
}
