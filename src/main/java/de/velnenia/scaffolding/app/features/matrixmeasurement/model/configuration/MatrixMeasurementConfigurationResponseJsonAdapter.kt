/*
 * Reads and writes MatrixMeasurementConfigurationResponse as a JSON object with the keys id,
 * description, title and matrixConfiguration, using Moshi. fromJson accepts the keys in any order
 * and stores them in nullable locals, then requires all four. toJson always writes the four keys
 * in a fixed order. The adapters for Long, String and the nested configuration come from the Moshi
 * instance passed in.
 */
package de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration.MatrixMeasurementConfigurationResponse.MatrixConfiguration

@OptIn(ExperimentalStdlibApi::class)
class MatrixMeasurementConfigurationResponseJsonAdapter(
	moshi: Moshi
) : JsonAdapter<MatrixMeasurementConfigurationResponse>() {
	/**
	 * The position of each name here is the index that selectName returns. The when branches in
	 * fromJson rely on this order: 0 is id and 3 is matrixConfiguration.
	 */
	private val options: JsonReader.Options = JsonReader.Options.of("id",
			"description", "title", "matrixConfiguration")

	private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

	/**
	 * The same String adapter reads and writes both description and title.
	 */
	private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
			"description")

	private val matrixConfigurationAdapter: JsonAdapter<MatrixConfiguration> =
			moshi.adapter(MatrixConfiguration::class.java, emptySet(), "matrixConfiguration")

	override fun toString(): String = buildString(60) {
			append("GeneratedJsonAdapter(").append("MatrixMeasurementConfigurationResponse").append(')')
	}

	override fun fromJson(reader: JsonReader): MatrixMeasurementConfigurationResponse {
			var id: Long? = null
			var description: String? = null
			var title: String? = null
			var matrixConfiguration: MatrixConfiguration? = null
			reader.beginObject()
			while (reader.hasNext()) {
					// A key that appears more than once is read each time, and the last value
					// wins.
					when (reader.selectName(options)) {
							// An explicit JSON null throws here. A key that is absent is only
							// caught after the loop.
							0 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
									reader)
							1 -> description = stringAdapter.fromJson(reader) ?: throw
									Util.unexpectedNull("description", "description", reader)
							2 -> title = stringAdapter.fromJson(reader) ?: throw
									Util.unexpectedNull("title", "title", reader)
							3 -> matrixConfiguration = matrixConfigurationAdapter.fromJson(reader) ?: throw
									Util.unexpectedNull("matrixConfiguration", "matrixConfiguration",
									reader)
							-1 -> {
									// Unknown name, skip it.
									reader.skipName()
									// Unknown keys are skipped along with their whole value,
									// nested content included, so extra fields do not cause a
									// failure.
									reader.skipValue()
							}
					}
			}
			reader.endObject()
			// If any of the four keys never appeared, a missingProperty error is thrown, naming
			// the first one missing in this order.
			return MatrixMeasurementConfigurationResponse(
					id = id ?: throw Util.missingProperty("id", "id", reader),
					description = description ?: throw Util.missingProperty("description", "description",
							reader),
					title = title ?: throw Util.missingProperty("title", "title", reader),
					matrixConfiguration = matrixConfiguration ?: throw
							Util.missingProperty("matrixConfiguration", "matrixConfiguration", reader)
			)
	}

	override fun toJson(writer: JsonWriter, value_: MatrixMeasurementConfigurationResponse?) {
			if (value_ == null) {
					// Null is rejected. Callers that need to write nulls must wrap the adapter
					// with nullSafe().
					throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
			}
			writer.beginObject()
			writer.name("id")
			longAdapter.toJson(writer, value_.id)
			writer.name("description")
			stringAdapter.toJson(writer, value_.description)
			writer.name("title")
			stringAdapter.toJson(writer, value_.title)
			writer.name("matrixConfiguration")
			// The nested configuration is written by its own adapter, inside this object.
			matrixConfigurationAdapter.toJson(writer, value_.matrixConfiguration)
			writer.endObject()
	}
}
