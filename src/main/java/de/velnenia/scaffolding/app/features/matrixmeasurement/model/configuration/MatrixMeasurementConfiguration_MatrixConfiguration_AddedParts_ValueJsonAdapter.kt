/*
 * Converts an AddedParts Value, which carries only a required long "partId", to and from a
 * one-field JSON object, ignoring any other names when reading.
 */
package de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration

import de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration.MatrixMeasurementConfiguration.MatrixConfiguration.AddedParts.Value
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class MatrixMeasurementConfiguration_MatrixConfiguration_AddedParts_ValueJsonAdapter(moshi: Moshi) : JsonAdapter<Value>() {
  private val options: JsonReader.Options = JsonReader.Options.of("partId")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "partId")

  public override fun toString(): String = buildString(89) {
      append("GeneratedJsonAdapter(")
      append("MatrixMeasurementConfiguration.MatrixConfiguration.AddedParts.Value")
      append(')')
    }

  public override fun fromJson(reader: JsonReader): Value {
    var partId: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null fails here with unexpectedNull, and only an absent name reaches the
        // missingProperty check below; if "partId" repeats, the last value read is kept.
        0 -> partId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("partId", "partId", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // {"partId":7,"extra":{}} yields partId 7, since skipValue consumes the whole nested extra
    // object.
    return Value(
        partId = partId ?: throw Util.missingProperty("partId", "partId", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Value?): Unit {
    // Writing a null Value throws a NullPointerException rather than emitting JSON null.
    val value_ = value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("partId")
    longAdapter.toJson(writer, value_.partId)
    writer.endObject()
  }
}
