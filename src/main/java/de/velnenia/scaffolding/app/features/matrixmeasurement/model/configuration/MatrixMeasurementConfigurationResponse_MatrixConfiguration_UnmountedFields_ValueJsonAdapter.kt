/*
 * Converts a Value holding a single required "isUnmounted" boolean to and from a JSON object,
 * using Moshi's primitive boolean adapter for the field and skipping any other names while
 * reading.
 */
package de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration

import de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration.MatrixMeasurementConfigurationResponse.MatrixConfiguration.UnmountedFields.Value
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class MatrixMeasurementConfigurationResponse_MatrixConfiguration_UnmountedFields_ValueJsonAdapter(moshi: Moshi) : JsonAdapter<Value>() {
  private val options: JsonReader.Options = JsonReader.Options.of("isUnmounted")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isUnmounted")

  public override fun toString(): String = buildString(102) {
      append("GeneratedJsonAdapter(")
      append("MatrixMeasurementConfigurationResponse.MatrixConfiguration.UnmountedFields.Value")
      append(')')
    }

  public override fun fromJson(reader: JsonReader): Value {
    var unmounted: Boolean? = null
    // beginObject and endObject bracket the loop, so the reader is left positioned just after this
    // object for whatever adapter reads the enclosing list.
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null here throws unexpectedNull at once, whereas a missing name is detected only
        // after the loop, by missingProperty.
        0 -> unmounted = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isUnmounted", "isUnmounted", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Value(
        isUnmounted = unmounted ?: throw Util.missingProperty("isUnmounted", "isUnmounted", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Value?): Unit {
    // Null input throws here rather than writing JSON null; wrapping this adapter with nullSafe()
    // handles null before this method runs.
    val value_ = value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("isUnmounted")
    booleanAdapter.toJson(writer, value_.isUnmounted)
    writer.endObject()
  }
}
