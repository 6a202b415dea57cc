/*
 * Implements EmployeeApi with Fuel requests built from PATH and awaited in coroutines. fetchAll
 * and post read the body as JSON and succeed only when the HTTP status is successful and the
 * result holds a value; otherwise they return the result's error message. put reads raw bytes and
 * checks only the status.
 */
package de.velnenia.scaffolding.app.features.employee

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.deserializers.ByteArrayDeserializer
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.result.Result
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.features.employee.EmployeeApi.Companion.PATH
import de.velnenia.scaffolding.app.network.CreateEmployeeResponse
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.utilities.awaitJson
import com.github.kittinunf.fuel.coroutines.awaitByteArrayResponseResult
import de.velnenia.scaffolding.app.utilities.body
import de.velnenia.scaffolding.app.utilities.errorMessage

object EmployeeApiFuel : EmployeeApi {
    override suspend fun fetchAll(): ApiResponse<List<EmployeeEntry>> {
        // Only the type=active filter is sent, and the whole JSON value is mapped by
        // EmployeeEntry.fromJson.
        val req = Fuel.get("${PATH}?type=active")

        val (_, resp, result) = req.awaitJson()

        return when {
            resp.isSuccessful && result is Result.Success -> {
                ApiResponse.success(EmployeeEntry.fromJson(result.value))
            }

            else -> {
                ApiResponse.error(result.errorMessage())
            }
        }
    }

    override suspend fun post(entry: EmployeeEntry): ApiResponse<CreateEmployeeResponse> {
        // The create body is built with toJson(false), while put uses toJson(true).
        val entity = entry.toJson(false)
        val req = Fuel.post("/${PATH}").body(entity)

        val (_, resp, result) = req.awaitJson()

        return when {
            resp.isSuccessful && result is Result.Success -> {
                val debug = result.value.obj()

                // getLong throws when employeeNo is missing or not numeric, while a missing token
                // becomes an empty string.
                val employeeNo = debug.getLong("employeeNo")
                val token = debug.optString("token").orEmpty()
                ApiResponse.success(CreateEmployeeResponse(employeeNo, token))
            }

            else -> {
                ApiResponse.error(result.errorMessage())
            }
        }
    }

    override suspend fun put(entry: EmployeeEntry): ApiResponse<Unit> {
        val entity = entry.toJson(true)
        // The update addresses one entry by putting its pnr in the URL.
        val req = Fuel.put("/${PATH}/${entry.pnr}").body(entity)

        val (_, resp, _) = req.awaitByteArrayResponseResult()

        return if (resp.isSuccessful) {
            ApiResponse.success(Unit)
        } else {
            // The response body is ignored, so a failed update returns an error with no message.
            ApiResponse.error()
        }
    }
}
