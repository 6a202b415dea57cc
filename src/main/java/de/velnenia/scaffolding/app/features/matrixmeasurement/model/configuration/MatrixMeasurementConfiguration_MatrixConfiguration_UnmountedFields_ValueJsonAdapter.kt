/*
 * Converts an unmounted-fields value to and from a JSON object with one Boolean flag, isUnmounted.
 * fromJson reads the flag and skips other names; it throws on a JSON null or an absent flag, so
 * false is never assumed. toJson writes just the flag.
 */
package de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

public class MatrixMeasurementConfiguration_MatrixConfiguration_UnmountedFields_ValueJsonAdapter(moshi: Moshi) : JsonAdapter<MatrixMeasurementConfiguration.MatrixConfiguration.UnmountedFields.Value>() {
  private val options: JsonReader.Options = JsonReader.Options.of("isUnmounted")

  /**
   * This adapter is looked up by the boxed Boolean class, and the elvis throw in fromJson is what
   * turns a JSON null into an error.
   */
  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, emptySet(), "isUnmounted")

  public override fun toString(): String = buildString(94) {
      append("GeneratedJsonAdapter(").append("MatrixMeasurementConfiguration.MatrixConfiguration.UnmountedFields.Value").append(')') }

  public override fun fromJson(reader: JsonReader): MatrixMeasurementConfiguration.MatrixConfiguration.UnmountedFields.Value {
    // Null after the loop marks the flag as absent; it is never replaced by a default.
    var isUnmounted: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for the flag throws here, so {"isUnmounted":null} fails even though the name
        // is present.
        0 -> isUnmounted = booleanAdapter.fromJson(reader) ?: throw unexpectedNull("isUnmounted",
            "isUnmounted", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // {"isUnmounted":false} succeeds with false, while {} throws missingProperty.
    return MatrixMeasurementConfiguration.MatrixConfiguration.UnmountedFields.Value(
        isUnmounted = isUnmounted ?: throw missingProperty("isUnmounted", "isUnmounted", reader)
    )
  }

  /**
   * As in the other value adapters, a null argument throws instead of producing JSON null.
   */
  public override fun toJson(writer: JsonWriter, value_: MatrixMeasurementConfiguration.MatrixConfiguration.UnmountedFields.Value?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("isUnmounted")
    booleanAdapter.toJson(writer, value_.isUnmounted)
    writer.endObject()
  }
}
