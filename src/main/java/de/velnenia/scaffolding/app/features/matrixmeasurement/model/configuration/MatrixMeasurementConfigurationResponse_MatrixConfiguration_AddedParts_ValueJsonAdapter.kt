/*
 * Reads and writes AddedParts.Value as a JSON object whose only recognised key is "partId", a
 * required Long. Every other key is skipped, and the constructor is called directly once partId is
 * known.
 */
package de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration.MatrixMeasurementConfigurationResponse.MatrixConfiguration.AddedParts.Value

class MatrixMeasurementConfigurationResponse_MatrixConfiguration_AddedParts_ValueJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Value>() {
  private val options: JsonReader.Options = JsonReader.Options.of("partId")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "partId")

  public override fun toString(): String = buildString(97) {
      append("GeneratedJsonAdapter(").append("MatrixMeasurementConfigurationResponse.MatrixConfiguration.AddedParts.Value").append(')')
      }


  public override fun fromJson(reader: JsonReader): Value {
    // This stays null only if "partId" never appeared, because a JSON null for it throws at once.
    var partId: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If "partId" repeats, the later value replaces the earlier one.
        0 -> partId = longAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("partId", "partId", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // This check runs after endObject, so an object like {"other": 1} is consumed fully before the
    // missing partId is reported.
    return Value(
        partId = partId ?: throw Util.missingProperty("partId", "partId", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Value?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // The single key is always written, so output from here meets fromJson's requirement that
    // partId be present.
    writer.beginObject()
    writer.name("partId")
    longAdapter.toJson(writer, value_.partId)
    writer.endObject()
  }
}
