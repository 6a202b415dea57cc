/*
 * Calls a REST endpoint rooted at MatrixMeasurementApi.PATH through Fuel's coroutine API: five GET
 * methods fetch one matrix by id or lists of anchors, building point types, parts and
 * configurations, and one POST sends a matrix. Each GET appends a path segment to PATH, decodes
 * the body with a newly built Moshi adapter, and keeps the value only for a successful status. The
 * value is then passed through mapped() and wrapped with ApiResponse.of. A thrown request or parse
 * error, or a non-success status, gives ApiResponse.error(). The object keeps no state, so calls
 * need no order.
 */
package de.velnenia.scaffolding.app.features.matrixmeasurement.api

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.fuel.coroutines.awaitObjectResponse
import com.github.kittinunf.fuel.moshi.defaultMoshi
import com.github.kittinunf.result.Result
import com.squareup.moshi.Types
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.anchors.MatrixMeasurementAvailableAnchor
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.anchors.MatrixMeasurementAvailableAnchorResponse
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.buildingpoints.MatrixMeasurementAvailableBuildingPoint
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.buildingpoints.MatrixMeasurementAvailableBuildingPointResponse
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration.MatrixConfigurationWithFields
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration.MatrixMeasurementConfigurationResponse
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix.MatrixMeasurementRequest
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix.MatrixMeasurementResponse
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix.MatrixWithCells
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.parts.MatrixMeasurementAvailablePart
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.parts.MatrixMeasurementAvailablePartResponse
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.utilities.awaitJson
import com.github.kittinunf.fuel.core.awaitResponse
import com.github.kittinunf.fuel.moshi.moshiDeserializerOf
import de.velnenia.scaffolding.app.utilities.closeQuietly
import de.velnenia.scaffolding.app.utilities.errorMessage
import de.velnenia.scaffolding.app.utilities.extensions.getStringOrNull
import de.velnenia.scaffolding.app.utilities.get
import de.velnenia.scaffolding.app.utilities.post
import timber.log.Timber

object MatrixMeasurementApiFuel : MatrixMeasurementApi {

    /**
     * Uses MatrixMeasurementResponseDeserializer instead of moshiDeserializerOf. That deserializer
     * can decode the body from either a String or an InputStream.
     */
    override suspend fun get(id: String): ApiResponse<MatrixWithCells?> {
        val request = Fuel.get(MatrixMeasurementApi.PATH.buildUpon().appendPath(id).build())

        val data = try {
            val adapter = defaultMoshi.build().adapter(MatrixMeasurementResponse::class.java)
            val response =
                request.awaitObjectResponse(MatrixMeasurementResponseDeserializer(adapter))

            // The response is a triple of request, response and decoded value. If the status is
            // not 2xx, the value is dropped, so the method returns an error even when the body
            // parsed.
            if (response.second.isSuccessful) response.third else null
        } catch (e: FuelError) {
            // Closes the body of the failed response, which the error still carries.
            e.response.closeQuietly()
            null
        } catch (e: Exception) {
            // Other exceptions are swallowed without logging, unlike in the list methods below.
            null
        }

        // A null from any branch ends as ApiResponse.error() with no message. A decoded response
        // is converted by mapped() before it is wrapped.
        return data?.let { ApiResponse.of(it.mapped()) } ?: ApiResponse.error()
    }

    override suspend fun getAvailableAnchors(): ApiResponse<List<MatrixMeasurementAvailableAnchor>> {
        val request = Fuel.get(MatrixMeasurementApi.PATH.buildUpon().appendPath("anchors").build())

        val data = try {
            // Builds the runtime type List<MatrixMeasurementAvailableAnchorResponse>. A plain
            // class token would lose the element type to erasure, and Moshi could not decode the
            // JSON array into response objects.
            val adapterType = Types.newParameterizedType(
                List::class.java,
                MatrixMeasurementAvailableAnchorResponse::class.java
            )
            val adapter = defaultMoshi.build().adapter<List<MatrixMeasurementAvailableAnchorResponse>>(adapterType)
            // Unlike get(), this uses Fuel's generic Moshi deserializer for the list adapter.
            val response = request.awaitResponse(moshiDeserializerOf(adapter))

            if (response.second.isSuccessful) response.third else null
        } catch (e: FuelError) {
            e.response.closeQuietly()
            // Logs the full stack trace under the tag "Request" and then falls through to the
            // error result.
            Timber.tag(Request::class.java.simpleName).e(e.stackTraceToString())
            null
        } catch (e: Exception) {
            Timber.tag(Request::class.java.simpleName).e(e.stackTraceToString())
            null
        }

        // Every element is mapped on its own. An empty JSON array gives
        // ApiResponse.of(emptyList()), not an error, so callers must tell "no anchors" apart from
        // a failed call.
        return data?.map { it.mapped() }?.let { ApiResponse.of(it) } ?: ApiResponse.error()
    }

    /**
     * Same flow as getAvailableAnchors, but against the "buildingPointTypes" segment and its own
     * response type.
     */
    override suspend fun getAvailableBuildingPoints(): ApiResponse<List<MatrixMeasurementAvailableBuildingPoint>> {
        val request =
            Fuel.get(
                MatrixMeasurementApi.PATH.buildUpon()
                    .appendPath("buildingPointTypes").build()
            )

        val data = try {
            val adapterType = Types.newParameterizedType(
                List::class.java,
                MatrixMeasurementAvailableBuildingPointResponse::class.java
            )
            val adapter = defaultMoshi.build().adapter<List<MatrixMeasurementAvailableBuildingPointResponse>>(adapterType)
            val response = request.awaitResponse(moshiDeserializerOf(adapter))

            if (response.second.isSuccessful) response.third else null
        } catch (e: FuelError) {
            e.response.closeQuietly()
            Timber.tag(Request::class.java.simpleName).e(e.stackTraceToString())
            null
        } catch (e: Exception) {
            Timber.tag(Request::class.java.simpleName).e(e.stackTraceToString())
            null
        }

        return data?.map { it.mapped() }?.let { ApiResponse.of(it) } ?: ApiResponse.error()
    }

    /**
     * Same flow, against the "parts" segment.
     */
    override suspend fun getAvailableParts(): ApiResponse<List<MatrixMeasurementAvailablePart>> {
        val request = Fuel.get(MatrixMeasurementApi.PATH.buildUpon().appendPath("parts").build())

        val data = try {
            val adapterType = Types.newParameterizedType(
                List::class.java,
                MatrixMeasurementAvailablePartResponse::class.java
            )

            val adapter = defaultMoshi.build().adapter<List<MatrixMeasurementAvailablePartResponse>>(adapterType)
            val response = request.awaitResponse(moshiDeserializerOf(adapter))

            if (response.second.isSuccessful) response.third else null
        } catch (e: FuelError) {
            e.response.closeQuietly()
            Timber.tag(Request::class.java.simpleName).e(e.stackTraceToString())
            null
        } catch (e: Exception) {
            Timber.tag(Request::class.java.simpleName).e(e.stackTraceToString())
            null
        }

        return data?.map { it.mapped() }?.let { ApiResponse.of(it) } ?: ApiResponse.error()
    }

    /**
     * Same flow, against the "configurations" segment. Each configuration response is mapped to
     * MatrixConfigurationWithFields.
     */
    override suspend fun getConfigurations(): ApiResponse<List<MatrixConfigurationWithFields>> {
        val request =
            Fuel.get(MatrixMeasurementApi.PATH.buildUpon().appendPath("configurations").build())

        val data = try {
            val adapterType = Types.newParameterizedType(
                List::class.java,
                MatrixMeasurementConfigurationResponse::class.java
            )
            val adapter = defaultMoshi.build().adapter<List<MatrixMeasurementConfigurationResponse>>(adapterType)
            val response = request.awaitResponse(moshiDeserializerOf(adapter))

            if (response.second.isSuccessful) response.third else null
        } catch (e: FuelError) {
            e.response.closeQuietly()
            Timber.tag(Request::class.java.simpleName).e(e.stackTraceToString())
            null
        } catch (e: Exception) {
            Timber.tag(Request::class.java.simpleName).e(e.stackTraceToString())
            null
        }

        return data?.map { it.mapped() }?.let { ApiResponse.of(it) } ?: ApiResponse.error()
    }

    /**
     * Posts straight to PATH with no extra segment. The body is the request model built from the
     * given matrix and its cells.
     */
    override suspend fun post(cells: MatrixWithCells): ApiResponse<String> {
        val body = MatrixMeasurementRequest.from(cells)

        val request = Fuel.post(MatrixMeasurementApi.PATH)
        request.header(
            mapOf("Content-Type" to "application/json")
        )
        // The JSON string is built here and set as the raw body, which is why the Content-Type
        // header is set by hand above.
        val json = defaultMoshi.build().adapter(MatrixMeasurementRequest::class.java).toJson(body)
        request.body(json)

        // Unlike the GET methods, there is no try block here. An exception from toJson or
        // awaitJson reaches the caller instead of becoming ApiResponse.error().
        val response = request.awaitJson()
        val data = response.third

        // Both a 2xx status and a successful Result are needed. The returned value is the "id"
        // field read from the response JSON object.
        return if (response.second.isSuccessful && data is Result.Success) {
            ApiResponse.of(data.value.obj().getStringOrNull("id"))
        } else {
            // Covers a non-2xx status and a failed Result alike. The message is derived from the
            // Result through errorMessage().
            ApiResponse.error(data.errorMessage())
        }
    }
}
