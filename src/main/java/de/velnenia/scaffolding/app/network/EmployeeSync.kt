/*
 * Uses Fuel to exchange employee data with the REST backend and keeps the Realm database in step
 * with it. Employees, and working-order files for a pnr, are fetched and stored or returned. A
 * contract can be finished on a date, and admin group membership can be moved to another user.
 * Each call uses a response body only when the HTTP status is successful and the Result is a
 * Success. Otherwise it returns an error response, an empty list or false. The suspend functions
 * use awaitJson. downloadAndPersistEmployee, finishContractOnDate and transferAdminRights make
 * blocking calls on the caller's thread.
 */
package de.velnenia.scaffolding.app.network

import android.os.Looper

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.fuel.json.FuelJson
import com.github.kittinunf.fuel.json.responseJson
import com.github.kittinunf.result.Result
import com.github.salomonbrys.kotson.jsonObject

import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.database.WorkingOrderFileEntry
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.utilities.analytics.Analytics
import de.velnenia.scaffolding.app.utilities.awaitJson
import de.velnenia.scaffolding.app.utilities.body
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAllAwait
import de.velnenia.scaffolding.app.utilities.extensions.objSafe
import de.velnenia.scaffolding.app.utilities.extensions.toArrayWithJsonObjects

import io.realm.Realm

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Downloads employees and persists them in the Realm db.
 *
 * @return A successful response with the persisted employees, otherwise an error response.
 */
suspend fun syncEmployees(): ApiResponse<List<EmployeeEntry>> {
    // The 30000 ms timeout is set on this request only.
    val (_, response, result) = Fuel
        .get("v3/employees")
        .timeout(30000)
        .awaitJson()

    // A non-success status and a failed JSON parse both fall through to ApiResponse.error().
    if (response.isSuccessful && result is Result.Success) {
        val employees = result.get()
        return ApiResponse.success(employees.persistAndReturnEmployees())
    }

    return ApiResponse.error()
}

/**
 * Turns the JSON into objects and maps each one to an EmployeeEntry. It saves the whole list and
 * then returns that same list.
 */
suspend fun FuelJson.persistAndReturnEmployees() = this.toArrayWithJsonObjects().map {
    EmployeeEntry.fromJson(it)
}.also {
    it.insertOrUpdateAllAwait()
}

/**
 * Blocks the caller and writes into the caller's Realm. The caller must already have a write
 * transaction open, because Realm's insertOrUpdate requires one.
 */
fun downloadAndPersistEmployee(pnr: Long, realm: Realm) {
    val (_, response, result) = Fuel.get("v3/employees/$pnr").responseJson()

    if (response.isSuccessful && result is Result.Success) {
        // If the body holds no JSON object, nothing is written and no error is raised.
        result.get().objSafe()?.let { json ->
            realm.insertOrUpdate(EmployeeEntry.fromJson(json))
        }
    }
}

/**
 * Runs on the IO dispatcher. A failed request gives an empty list, so callers cannot tell an error
 * apart from a pnr that has no files.
 */
suspend fun downloadFilesForPnr(pnr: Long): List<WorkingOrderFileEntry> = withContext(Dispatchers.IO) {
    val (_, response, result) = Fuel
        .get("files/pnr/$pnr")
        .awaitJson()

    if (response.isSuccessful && result is Result.Success) {
        val json = result.get()

        return@withContext WorkingOrderFileEntry.fromJson(json)
    }

    return@withContext listOf()
}

/**
 * On success, copies the new end date into the local EmployeeEntry and returns true, even when
 * that local update was skipped.
 */
fun finishContractOnDate(pnr: Long, contractId: Int, date: String): Boolean {
    val (_, response, result) = Fuel.put("employees/$pnr/contracts/$contractId/finish/$date").response()

    if (response.isSuccessful && result is Result.Success) {
        // A call on the main thread is only reported; the transaction still runs.
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            Analytics.reportException(IllegalStateException("Realm transaction on main-thread"))
        }
        Realm.getDefaultInstance().use { realm ->
            if (!realm.isInTransaction) {
                realm.executeTransaction {
                    // Throws a NullPointerException if no EmployeeEntry with this pnr is stored
                    // locally.
                    realm.where(EmployeeEntry::class.java).equalTo("pnr", pnr).findFirst()!!.validUntil = date
                }
            } else {
                // If this thread's instance is already in a transaction, the local update is
                // skipped and the problem is only reported.
                Analytics.reportException(IllegalStateException("Realm is already in write mode"))
            }
        }

        return true
    }

    return false
}

/**
 * Changes the admin rights from the current user to another one.
 * Fails if either the insertion or the deletion does not succeed.
 */
fun transferAdminRights(newPnr: Long): Boolean {
    val adminGroupId = 1
    // The user being removed is the current one, read from Prefs.pnr.
    val deleteJson = jsonObject("action" to "delete", "group_id" to adminGroupId, "user_id" to Prefs.pnr)
    // Because && short-circuits, a failed add means the delete is never sent. A failed delete
    // leaves both users in the group but still returns false.
    val addJson = jsonObject("action" to "add", "group_id" to adminGroupId, "user_id" to newPnr)

    // The new admin is added before the current one is removed
    return (Fuel.post("authorize/groupusers")
        .body(addJson)
        .response()
        .second.isSuccessful)
            && (
            Fuel.post("authorize/groupusers")
                .body(deleteJson)
                .response()
                .second
                .isSuccessful)
}
