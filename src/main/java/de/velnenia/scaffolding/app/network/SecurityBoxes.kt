/*
 * Keeps a local Realm store of security boxes and their state entries in step with a REST backend
 * reached through Fuel, and records user actions on boxes both locally and remotely. Sync
 * functions fetch boxes or logs, delete the matching local rows, then write the parsed JSON back,
 * while getters only read Realm. Each user action follows one order: generateNewBoxState stores an
 * unsynced active state under a local id, sendStateChangeRequest posts the same data, and a
 * returned server id replaces the local id and marks the entry synced. Blocking transactions go
 * through inRealmTransaction, which reports calls made on the main thread or inside an open
 * transaction.
 */
package de.velnenia.scaffolding.app.network

import org.json.JSONObject

import android.os.Looper

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.fuel.json.responseJson
import com.github.kittinunf.result.Result
import com.github.salomonbrys.kotson.jsonArray
import com.github.salomonbrys.kotson.jsonObject

import de.velnenia.scaffolding.app.database.SecurityBoxEntry
import de.velnenia.scaffolding.app.database.SecurityBoxStateEntry
import de.velnenia.scaffolding.app.database.StateType
import de.velnenia.scaffolding.app.database.TargetType
import de.velnenia.scaffolding.app.database.TrafficLightColor
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.ui.securitybox.BoxMatch
import de.velnenia.scaffolding.app.ui.securitybox.create.SecurityBoxData
import de.velnenia.scaffolding.app.utilities.toUtc
import de.velnenia.scaffolding.app.utilities.awaitJson
import de.velnenia.scaffolding.app.utilities.body
import de.velnenia.scaffolding.app.utilities.errorMessage
import de.velnenia.scaffolding.app.utilities.analytics.Analytics
import de.velnenia.scaffolding.app.utilities.extensions.addIfNotNull
import de.velnenia.scaffolding.app.utilities.extensions.findAllAwait
import de.velnenia.scaffolding.app.utilities.extensions.getIntOrNull
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAwait
import de.velnenia.scaffolding.app.utilities.extensions.objSafe
import de.velnenia.scaffolding.app.utilities.extensions.toArrayWithJsonObjects

import io.realm.Realm
import io.realm.kotlin.where

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.io.use

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.suspendCancellableCoroutine

import org.joda.time.DateTime

suspend fun syncBoxWithId(id: Int): ApiResponse<SecurityBoxEntry> {
    // The path is relative, so the full URL depends on Fuel's configured base path.
    val (_, res, resObjBoxings) = Fuel.get("securitybox/$id").awaitJson()
    // A non-2xx status or an unparsable body both become an error response carrying the result's
    // message.
    if (!res.isSuccessful || resObjBoxings !is Result.Success) return ApiResponse.error(resObjBoxings.errorMessage())

    val json = resObjBoxings.value.obj()

    return SecurityBoxEntry
        .fromJson(json, id)
        .also {
            // Deletion by id runs before persistEntry, so the freshly parsed entry is written
            // after anything removed for this id.
            SecurityBoxEntry.deleteBoxWithId(id)
            it.persistEntry()
        }.let {
            ApiResponse.success(it)
        }
}

/**
 * On HTTP or parse failure this returns an empty list before touching Realm, so local data stays
 * as it was.
 */
suspend fun syncSecurityBoxes(): List<SecurityBoxEntry> {
    val (_, res, resObjBoxings) = Fuel.get("/securitybox").awaitJson()
    if (!res.isSuccessful || resObjBoxings !is Result.Success) return emptyList()
    val boxes = mutableListOf<SecurityBoxEntry>()
    // Realm's executeTransactionAsync needs a Looper thread, which is why the instance is opened
    // and used on the main dispatcher.
    withContext(Dispatchers.Main) {
        Realm.getDefaultInstance().use { realm ->
            withContext(Dispatchers.Main) {
                // Suspends until the async transaction reports back; the error callback resumes
                // with the exception, so a failed delete propagates to the caller.
                suspendCancellableCoroutine<Unit> { cont ->
                    realm.executeTransactionAsync(
                        { it.where<SecurityBoxEntry>().findAll().deleteAllFromRealm() },
                        { cont.resume(Unit) },
                        { cont.resumeWithException(it) }
                    )
                }
            }
            // Only active state entries are cleared; inactive entries, which syncLogsForBox and
            // getLogsForBox work with, survive a full box sync.
            withContext(Dispatchers.Main) {
                suspendCancellableCoroutine<Unit> { cont ->
                    realm.executeTransactionAsync(
                        { it.where<SecurityBoxStateEntry>().equalTo("active", true).findAll().deleteAllFromRealm() },
                        { cont.resume(Unit) },
                        { cont.resumeWithException(it) }
                    )
                }
            }
            // The deletes above are already committed here, so an exception from a missing
            // required field leaves the store with only the boxes written so far.
            resObjBoxings.value.toArrayWithJsonObjects().forEach {
                val boxId = it.getInt("id")
                val statesJson = it.getJSONObject("status")
                val activeStates = parseActiveStates(statesJson, boxId)

                val box = SecurityBoxEntry()
                box.id = boxId
                box.name = it.getString("name")
                box.description = it.getString("description")
                box.creationDate = it.getString("createOn")
                box.creatorPnr = it.getLong("createBy")
                box.qrCodes = it.getJSONArray("codesQR").join(",")
                box.activeStates.addAll(activeStates)

                // Each box is written on its own rather than in one transaction with the deletes.
                box.insertOrUpdateAwait(realm)

                boxes.add(box)
            }
        }
    }
    return boxes
}

/**
 * Each key of the status object names a state type and maps to that state's fields; every entry
 * produced is marked active.
 */
fun parseActiveStates(json: JSONObject, boxId: Int): List<SecurityBoxStateEntry> {
    val states = mutableListOf<SecurityBoxStateEntry>()
    for (key in json.keys()) {
        json.getJSONObject(key).apply {
            val state = SecurityBoxStateEntry()
            state.id = getInt("requestID")
            state.boxId = boxId
            try {
                // valueOf is case-sensitive and throws for unknown names: key "LIGHT" stores
                // StateType.LIGHT.ordinal, while any key that is not an enum constant stores
                // UNKNOWN's ordinal.
                state.type = StateType.valueOf(key).ordinal
            } catch (e: IllegalArgumentException) {
                state.type = StateType.UNKNOWN.ordinal
            }
            state.timestamp = getString("timestamp")
            state.targetType = optString("targetType")
            state.value = optString("value")
            // optInt yields 0 and optString yields an empty string when the field is absent,
            // whereas getInt, getString and getBoolean throw.
            state.employeePnr = optInt("employeeNo")
            state.partner = optInt("partnerNo")
            state.origin = getString("origin")
            state.executed = getBoolean("executed")
            state.active = true
            states.add(state)
        }
    }
    return states
}

/**
 * Builds log entries, which differ from active states: the id comes from "id", requestID is kept
 * separately, and unknown action types map to NONE instead of UNKNOWN.
 */
private fun toStateEntries(boxId: Int, array: List<JSONObject>): List<SecurityBoxStateEntry> {
    return array.map {
        SecurityBoxStateEntry().apply {
            id = it.getInt("id")
            this.boxId = boxId
            val typeApi = it.getString("actionType")
            // Unknown action types fall back to NONE
            type = if (StateType.values().any { state -> state.name == typeApi }) {
                StateType.valueOf(typeApi).ordinal
            } else StateType.NONE.ordinal
            requestId = it.optInt("requestID")
            timestamp = it.getString("timestamp")
            targetType = it.optString("targetType")
            value = it.getString("value")
            employeePnr = it.optInt("employeeNo")
            partner = it.optInt("partnerNo")
            // Executed means an executionID is present: executionID 17 gives true, a missing field
            // falls back to -1 and gives false.
            executed = it.optInt("executionID", -1) != -1
            origin = it.getString("origin")
        }
    }
}

/**
 * responseJson blocks the calling thread, so this is meant for a background thread;
 * inRealmTransaction reports main-thread use.
 */
fun syncLogsForBox(boxId: Int): List<SecurityBoxStateEntry> {
    val (_, resLogs, resObjLogs) = Fuel.get("/securitybox/$boxId/log").responseJson()
    if (!resLogs.isSuccessful || resObjLogs !is Result.Success) return emptyList()
    val states = mutableListOf<SecurityBoxStateEntry>()

    inRealmTransaction { realm ->
        realm.where(SecurityBoxStateEntry::class.java).equalTo("boxId", boxId).equalTo("active", false).findAll().deleteAllFromRealm()
        // The box must already be stored locally; otherwise !! throws inside executeTransaction,
        // which cancels the transaction and rethrows.
        realm.where(SecurityBoxEntry::class.java).equalTo("id", boxId).findFirst()!!.run {
            // When the body yields no array the old log list is kept, although the inactive
            // entries were already deleted above.
            val boxStates = resObjLogs.value.toArrayWithJsonObjects()?.let { toStateEntries(boxId, it) }
            if (boxStates != null) {
                this.log.apply {
                    clear()
                    addAll(boxStates)
                }
                states.addAll(boxStates)
            }
        }
    }
    return states
}

fun getLogsForBox(boxId: Int): List<SecurityBoxStateEntry> {
	val states = mutableListOf<SecurityBoxStateEntry>()
	inRealmTransaction { realm ->
		val stateEntries = realm.where(SecurityBoxStateEntry::class.java).equalTo("boxId", boxId).equalTo("active", false).findAll()
		// copyFromRealm makes detached copies, so the returned entries stay readable after use
		// closes the Realm instance.
		states.addAll(realm.copyFromRealm(stateEntries))
	}
	return states
}

/**
 * Opens and closes the default Realm on the main dispatcher around the query and returns whatever
 * findAllAwait yields.
 */
suspend fun getSecurityBoxes(): List<SecurityBoxEntry> {
	return withContext(Dispatchers.Main) {
		Realm.getDefaultInstance().use {
			withContext(Dispatchers.Main) {
				it.where<SecurityBoxEntry>().findAllAwait()
			}
		}
	}
}

/**
 * Requests
 */

suspend fun createBox(data: SecurityBoxData): ApiResponse<SecurityBoxEntry> {
    // The new box carries exactly one QR code, the creation time in UTC and the employee number
    // from Prefs.
    val json = jsonObject(
        "name" to data.name,
        "description" to data.desc,
        "eventTime" to DateTime.now().toUtc(),
        "employeeNo" to Prefs.pnr,
        "codesQR" to jsonArray(listOf(data.qrCode)),
        "origin" to "App"
    )
    val (_, res, resObj) = Fuel.post("securitybox").body(json).awaitJson()
    if (!res.isSuccessful || resObj !is Result.Success) return ApiResponse.error(resObj.errorMessage())
    // Only the new id is taken from the reply; the full box is then fetched and stored through
    // syncBoxWithId, and a reply without an id yields "Missing ID".
    return resObj.value.obj().getIntOrNull("id")?.let {
        syncBoxWithId(it)
    } ?: ApiResponse.error("Missing ID")
}

/**
 * Blocking call that only reports HTTP success; the local Realm copy of the box is not touched
 * here.
 */
fun deleteBox(id: Int): Boolean {
	val pnr = Prefs.pnr
	val (_, res, _) = Fuel.delete("securitybox/$id?employeeNo=$pnr").response()
	return res.isSuccessful
}

fun sendStateChangeRequest(boxId: Int, state: StateType, value: String, timestamp: String, targetType: TargetType? = null): Int {
	val json = jsonObject(
		"timestamp" to timestamp,
		"actionType" to state.name,
		"value" to value,
		"origin" to "App",
        "employeeNo" to Prefs.pnr
	)
	// targetType is only sent when one is given.
	json.addIfNotNull("targetType", targetType?.name)

	// Only the parse result is checked, not the status; callers treat -1 as "not accepted" and any
	// other value as the server's id for the new state.
	val t = Fuel.post("/securitybox/$boxId/log").body(json).responseJson().third.let {
		(it as? Result.Success)?.run {
			return@let this.value.objSafe()?.getInt("id") ?: -1
		}
		-1
	}
	return t
}

/**
 * User Actions
 */

fun generateNewBoxState(boxId: Int, state: StateType, newValue: String, dateTime: String, targetType: TargetType? = null): Int {
    // Stays 0 if inRealmTransaction skips the block because a transaction is already open.
    var newId = 0
    inRealmTransaction { realm ->
        val lastId = realm.where(SecurityBoxStateEntry::class.java)
            .equalTo("boxId", boxId)
            .max("id")

        // The local id is one above the highest id among this box's state entries: a maximum of 41
        // gives 42, no entries gives 1.
        newId = (lastId?.toInt() ?: 0) + 1
        realm.where(SecurityBoxEntry::class.java).equalTo("id", boxId).findFirst()!!.apply {
            // At most one active state per type is kept, so a new LIGHT entry replaces the
            // previous LIGHT entry.
            activeStates.removeAll { it.type == state.ordinal }
            activeStates.apply {
                add(SecurityBoxStateEntry().apply {
                    id = newId
                    this.boxId = boxId
                    type = state.ordinal
                    this.timestamp = dateTime
                    this.value = newValue
                    this.employeePnr = Prefs.pnr.toInt()
                    origin = "App"
                    active = true
                    // Marked unsynced until a caller swaps in the server id.
                    synced = false
                    targetType?.run {
                        // Inside run, name is the TargetType's name, so this@apply is needed to
                        // set the state entry's own field.
                        this@apply.targetType = name
                    }
                })
            }
        }
    }
    return newId
}

fun sendMatching(boxId: Int, entity: BoxMatch): SecurityBoxEntry? {
    val timestamp = DateTime.now().toUtc()
    val matchValue = entity.matchValue
    val targetType = entity.getTargetType()
    // Local first, remote second: the entry is visible locally even when the request fails, and
    // then stays unsynced under its local id while null is returned.
    val id = generateNewBoxState(boxId, StateType.MATCH, matchValue, timestamp, targetType)
    val newId = sendStateChangeRequest(boxId, StateType.MATCH, matchValue, timestamp, targetType)
    var updatedBox: SecurityBoxEntry? = null
	if (newId != -1) {
		inRealmTransaction { realm ->
			val box = realm.where(SecurityBoxEntry::class.java).equalTo("id", boxId).findFirst()!!
			// Looks the entry up by the local id from generateNewBoxState and rewrites it to the
			// server id so later syncs match it.
			val prevState = box.activeStates.find { it.id == id }
			prevState?.apply {
				this.id = newId
				synced = true
			}
			// Returns a detached copy so the caller can use the box after the Realm instance
			// closes.
			updatedBox = realm.copyFromRealm(box)
		}
	}
	return updatedBox
}

/**
 * Same local-then-remote sequence as sendMatching, with an empty value and no target type.
 */
fun sendUnmatching(boxId: Int): SecurityBoxEntry? {
    val timestamp = DateTime.now().toUtc()
    val id = generateNewBoxState(boxId, StateType.UNMATCH, "", timestamp)
    val newId = sendStateChangeRequest(boxId, StateType.UNMATCH, "", timestamp)
    var updatedBox: SecurityBoxEntry? = null
	if (newId != -1) {
		inRealmTransaction { realm ->
			val box = realm.where(SecurityBoxEntry::class.java).equalTo("id", boxId).findFirst()!!
				val prevState = box.activeStates.find { it.id == id }
				prevState?.apply {
					this.id = newId
					synced = true
				}
				updatedBox = realm.copyFromRealm(box)

		}
	}
    return updatedBox
}

/**
 * Same sequence as sendMatching for an APPROVE state with an empty value.
 */
fun sendApproveScaffold(boxId: Int): SecurityBoxEntry? {
    val timestamp = DateTime.now().toUtc()
    val id = generateNewBoxState(boxId, StateType.APPROVE, "", timestamp)
	val newId = sendStateChangeRequest(boxId, StateType.APPROVE, "", timestamp)
	var updatedBox: SecurityBoxEntry? = null
	if (newId != -1) {
		inRealmTransaction { realm ->
			val box = realm.where(SecurityBoxEntry::class.java).equalTo("id", boxId).findFirst()!!
			val prevState = box.activeStates.find { it.id == id }
			prevState?.apply {
				this.id = newId
				synced = true
			}
			updatedBox = realm.copyFromRealm(box)

		}
	}
    return updatedBox
}

fun changeLightForBox(boxId: Int, newColor: TrafficLightColor): SecurityBoxEntry? {
    val timestamp = DateTime.now().toUtc()
    // The color is stored and sent as its toValue() form, the same string locally and remotely.
    val color = newColor.toValue()
    val id = generateNewBoxState(boxId, StateType.LIGHT, color, timestamp)
	val newId = sendStateChangeRequest(boxId, StateType.LIGHT, color, timestamp)
	var updatedBox: SecurityBoxEntry? = null
	if (newId != -1) {
		inRealmTransaction { realm ->
			val box = realm.where(SecurityBoxEntry::class.java).equalTo("id", boxId).findFirst()!!
			val prevState = box.activeStates.find { it.id == id }
			prevState?.apply {
				this.id = newId
				synced = true
			}
			updatedBox = realm.copyFromRealm(box)

		}
	}
    return updatedBox
}

/**
 * The observation text is the state's value, both locally and in the request body.
 */
fun sendReportObservation(boxId: Int, text: String): SecurityBoxEntry? {
    val timestamp = DateTime.now().toUtc()
    val id = generateNewBoxState(boxId, StateType.REPORT, text, timestamp)
	val newId = sendStateChangeRequest(boxId, StateType.REPORT, text, timestamp)
	var updatedBox: SecurityBoxEntry? = null
	if (newId != -1) {
		inRealmTransaction { realm ->
			val box = realm.where(SecurityBoxEntry::class.java).equalTo("id", boxId).findFirst()!!
			val prevState = box.activeStates.find { it.id == id }
			prevState?.apply {
				this.id = newId
				synced = true
			}
			updatedBox = realm.copyFromRealm(box)

		}
	}
    return updatedBox
}

/**
 * Same sequence as sendReportObservation, recorded as a TEXT state.
 */
fun changeTextForBox(boxId: Int, text: String): SecurityBoxEntry? {
    val timestamp = DateTime.now().toUtc()
    val id = generateNewBoxState(boxId, StateType.TEXT, text, timestamp)
	val newId = sendStateChangeRequest(boxId, StateType.TEXT, text, timestamp)
	var updatedBox: SecurityBoxEntry? = null
	if (newId != -1) {
		inRealmTransaction { realm ->
			val box = realm.where(SecurityBoxEntry::class.java).equalTo("id", boxId).findFirst()!!
			val prevState = box.activeStates.find { it.id == id }
			prevState?.apply {
				this.id = newId
				synced = true
			}
			updatedBox = realm.copyFromRealm(box)

		}
	}
    return updatedBox
}

/**
 * Both emergency actions share toggleEmergencyStateForBox and differ only in the state type sent.
 */
fun triggerEmergencyForBox(boxId: Int): SecurityBoxEntry? {
    return toggleEmergencyStateForBox(boxId, StateType.EMERGENCY)
}

fun triggerEmergencyResolveForBox(boxId: Int): SecurityBoxEntry? {
    return toggleEmergencyStateForBox(boxId, StateType.EMERGENCYRESOLVE)
}

/**
 * Records the given emergency state with an empty value, using the same local-then-remote sequence
 * and null on rejection.
 */
fun toggleEmergencyStateForBox(boxId: Int, emergencyState: StateType): SecurityBoxEntry? {
    val timestamp = DateTime.now().toUtc()
    val id = generateNewBoxState(boxId, emergencyState, "", timestamp)
	val newId = sendStateChangeRequest(boxId, emergencyState, "", timestamp)
	var updatedBox: SecurityBoxEntry? = null
	if (newId != -1) {
		inRealmTransaction { realm ->
			val box = realm.where(SecurityBoxEntry::class.java).equalTo("id", boxId).findFirst()!!
			val prevState = box.activeStates.find { it.id == id }
			prevState?.apply {
				this.id = newId
				synced = true
			}
			updatedBox = realm.copyFromRealm(box)

		}
	}
    return updatedBox
}

// Runs a synchronous transaction on the default realm, reporting misuse from the main thread or nested transactions
private inline fun inRealmTransaction(crossinline block: (realm: Realm) -> Unit) {
    // The check only reports; the transaction still runs on the main thread.
    if (Thread.currentThread() == Looper.getMainLooper().thread) {
        Analytics.reportException(IllegalStateException("Realm transaction on main-thread"))
    }
    Realm.getDefaultInstance().use { realm ->
        if (!realm.isInTransaction) {
            // executeTransaction commits when block returns and cancels its writes if block
            // throws, then rethrows.
            realm.executeTransaction { block(realm) }
        } else {
            // When a transaction is already open the block is skipped entirely, so callers keep
            // their defaults: generateNewBoxState returns 0 and the send functions return null.
            Analytics.reportException(IllegalStateException("Realm is already in write mode"))
        }
    }
}
