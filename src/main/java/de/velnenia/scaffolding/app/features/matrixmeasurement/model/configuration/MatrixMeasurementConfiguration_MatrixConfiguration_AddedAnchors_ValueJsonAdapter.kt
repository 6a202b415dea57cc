/*
 * Converts an AddedAnchors Value to and from a JSON object with three required fields: a long
 * "anchorId", a boolean "isChecked" and an int "heightInCentimeters". Reading collects each field
 * into a nullable local in any order and skips unknown names. It builds the Value only after the
 * object closes, while writing emits the three names in declaration order.
 */
package de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration

import de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration.MatrixMeasurementConfiguration.MatrixConfiguration.AddedAnchors.Value
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class MatrixMeasurementConfiguration_MatrixConfiguration_AddedAnchors_ValueJsonAdapter(moshi: Moshi) : JsonAdapter<Value>() {
  /**
   * Indices 0, 1 and 2 follow this order and must stay aligned with the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("anchorId", "isChecked", "heightInCentimeters")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "anchorId")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isChecked")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "heightInCentimeters")

  public override fun toString(): String = buildString(91) {
      append("GeneratedJsonAdapter(")
      append("MatrixMeasurementConfiguration.MatrixConfiguration.AddedAnchors.Value")
      append(')')
    }

  public override fun fromJson(reader: JsonReader): Value {
    var anchorId: Long? = null
    var checked: Boolean? = null
    var heightInCentimeters: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> anchorId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("anchorId", "anchorId", reader)
        1 -> checked = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isChecked", "isChecked", reader)
        // Moshi's int adapter rejects numbers with a fraction or outside Int range, so a height of
        // 180.5 fails instead of being truncated.
        2 -> heightInCentimeters = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("heightInCentimeters", "heightInCentimeters", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The null checks run in argument order, so an object missing both anchorId and isChecked
    // reports only anchorId.
    return Value(
        anchorId = anchorId ?: throw Util.missingProperty("anchorId", "anchorId", reader),
        isChecked = checked ?: throw Util.missingProperty("isChecked", "isChecked", reader),
        heightInCentimeters = heightInCentimeters ?: throw Util.missingProperty("heightInCentimeters", "heightInCentimeters", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Value?): Unit {
    val value_ = value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    // Fields are written in this fixed order regardless of the order they were read in.
    writer.name("anchorId")
    longAdapter.toJson(writer, value_.anchorId)
    writer.name("isChecked")
    booleanAdapter.toJson(writer, value_.isChecked)
    writer.name("heightInCentimeters")
    intAdapter.toJson(writer, value_.heightInCentimeters)
    writer.endObject()
  }
}
