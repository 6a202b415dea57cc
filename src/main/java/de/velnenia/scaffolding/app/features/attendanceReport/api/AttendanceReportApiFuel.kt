/*
 * Reads and writes attendance records through the v3/employees/attendance endpoint with Fuel,
 * returning every outcome as an ApiResponse rather than throwing. Both fetch methods send a GET
 * with a date window as query parameters; the project variant narrows that window to today and
 * adds a projectNo filter. The post method builds a JSON body from the payload and sends it to the
 * same path. Each method catches FuelError before the general Exception, passes its response to
 * closeQuietly, and wraps the stack trace text in ApiResponse.error.
 */
package de.velnenia.scaffolding.app.features.attendanceReport.api

import android.net.Uri
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.result.Result
import com.github.salomonbrys.kotson.jsonArray
import com.github.salomonbrys.kotson.jsonObject
import de.velnenia.scaffolding.app.features.attendanceReport.model.AttendanceReportGetResponse
import de.velnenia.scaffolding.app.features.attendanceReport.model.AttendanceReportPayload
import de.velnenia.scaffolding.app.features.attendanceReport.model.AttendanceReportPostResponse
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.utilities.DisplayOption
import de.velnenia.scaffolding.app.utilities.awaitListResponseOf
import de.velnenia.scaffolding.app.utilities.body
import de.velnenia.scaffolding.app.utilities.closeQuietly
import de.velnenia.scaffolding.app.utilities.convert
import de.velnenia.scaffolding.app.utilities.errorMessage
import libs.kodatimes.now

/**
 * A stateless singleton, so one instance serves every caller of AttendanceReportApi.
 */
object AttendanceReportApiFuel : AttendanceReportApi {

    override suspend fun fetchAll(): ApiResponse<List<AttendanceReportGetResponse>> {
        return try {
            val toDate = now().convert(DisplayOption.ServerDay)
            // The window reaches back seven days from today, both ends as ServerDay strings; for
            // example, if today is the 10th, fromDate is the 3rd.
            val fromDate =  now().minusDays(7).convert(DisplayOption.ServerDay)
            val uri = Uri.Builder()
                .appendPath("v3")
                .appendPath("employees")
                .appendPath("attendance")
                .appendQueryParameter("fromDate", fromDate)
                .appendQueryParameter("toDate", toDate)
                .build()
            val fuelRequest: Request = Fuel.get(uri.toString())

            // The result of awaitListResponseOf is returned unchanged, so a successful call yields
            // that list response directly.
            fuelRequest.awaitListResponseOf<AttendanceReportGetResponse>()

        } catch (e: FuelError) {
            // FuelError is caught ahead of Exception because it is a subclass, and only it carries
            // a response to close.
            e.response.closeQuietly()
            ApiResponse.error(e.stackTraceToString())
        } catch (ex: Exception) {
            ApiResponse.error(ex.stackTraceToString())
        }
    }


    override suspend fun fetchByProject(projectNo: Long): ApiResponse<List<AttendanceReportGetResponse>> {
        return try {
            val toDate = now().convert(DisplayOption.ServerDay)
            // With fromDate equal to toDate, only today's attendance is requested, then filtered
            // by the project number.
            val fromDate = toDate
            val uri = Uri.Builder()
                .appendPath("v3")
                .appendPath("employees")
                .appendPath("attendance")
                .appendQueryParameter("fromDate", fromDate)
                .appendQueryParameter("toDate", toDate)
                .appendQueryParameter("projectNo", projectNo.toString())
                .build()
            val fuelRequest: Request = Fuel.get(uri.toString())

            fuelRequest.awaitListResponseOf<AttendanceReportGetResponse>()

        } catch (ex: FuelError) {
            ex.response.closeQuietly()
            ApiResponse.error(ex.stackTraceToString())
        } catch (ex: Exception) {
            ApiResponse.error(ex.stackTraceToString())
        }
    }

    override suspend fun postStatesForEmployees(payload: AttendanceReportPayload): ApiResponse<List<AttendanceReportPostResponse>> {
        return try {
            // The state is sent as its apiValue, and the employees go out as a JSON array.
            val json = jsonObject(
                "employees" to jsonArray((payload.employees)),
                "projectNo" to payload.projectNo,
                "state" to payload.state.apiValue,
                "registrationTime" to payload.registrationTime
            )
            val uri = Uri.Builder()
                .appendPath("v3")
                .appendPath("employees")
                .appendPath("attendance")
                .build()

            // Unlike the fetch methods, no query parameters are added; all data travels in the
            // body.
            val fuelRequest: Request = Fuel.post(uri.toString()).body(json)

            fuelRequest.awaitListResponseOf<AttendanceReportPostResponse>()
        } catch (ex: FuelError) {
            // Failures are handled the same way as in the fetch methods, so callers see one error
            // shape.
            ex.response.closeQuietly()
            ApiResponse.error(ex.stackTraceToString())
        } catch (ex: Exception) {
            ApiResponse.error(ex.stackTraceToString())
        }
    }


}
