/*
 * Wraps a supplied Moshi adapter as a Fuel ResponseDeserializable, so one adapter can decode a
 * MatrixMeasurementResponse from either a whole String or the response stream. Both overloads
 * return whatever the adapter yields, including null.
 */
package de.velnenia.scaffolding.app.features.matrixmeasurement.api

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.squareup.moshi.JsonAdapter
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix.MatrixMeasurementResponse
import okio.buffer
import okio.source
import java.io.InputStream

/** Deserializes a [MatrixMeasurementResponse] from [InputStream] and [String] */
class MatrixMeasurementResponseDeserializer(private val adapter: JsonAdapter<MatrixMeasurementResponse>) :
    ResponseDeserializable<MatrixMeasurementResponse> {

    override fun deserialize(content: String): MatrixMeasurementResponse? =
        adapter.fromJson(content)

    /**
     * Wraps the stream in a buffered Okio source, which is the form Moshi's fromJson reads from.
     */
    override fun deserialize(inputStream: InputStream): MatrixMeasurementResponse? =
        adapter.fromJson(inputStream.source().buffer())
}
