/*
 * Reads and writes an anchor Value as a JSON object with three required primitives: a Long
 * anchorId, a Boolean isChecked and an Int heightInCentimeters. Each value is read through Moshi's
 * built-in adapter for its primitive type. The object is built only after all three keys have been
 * seen with non-null values, and unknown keys are skipped.
 */
package de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MatrixMeasurementConfigurationResponse_MatrixConfiguration_AddedAnchors_ValueJsonAdapter(moshi: Moshi)
    : JsonAdapter<MatrixMeasurementConfigurationResponse.MatrixConfiguration.AddedAnchors.Value>() {
  private val options: JsonReader.Options = JsonReader.Options.of("anchorId", "isChecked",
      "heightInCentimeters")

  /**
   * The Long adapter reads with nextLong, so an id that is fractional or outside the Long range
   * fails with a JsonDataException.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "anchorId")

  /**
   * The Boolean adapter accepts only the literals true and false.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isChecked")

  /**
   * The Int adapter rejects a number that is fractional or outside the Int range, such as 12.5 or
   * 3000000000, with a JsonDataException.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "heightInCentimeters")

  override fun fromJson(reader: JsonReader):
      MatrixMeasurementConfigurationResponse.MatrixConfiguration.AddedAnchors.Value {
    var anchorId: Long? = null
    var isChecked: Boolean? = null
    var heightInCentimeters: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          anchorId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("anchorId",
              "anchorId", reader)
        }
        1 -> {
          isChecked = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isChecked",
              "isChecked", reader)
        }
        2 -> {
          heightInCentimeters =
              intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("heightInCentimeters",
              "heightInCentimeters", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing key fails here only after the whole object has been consumed; for example,
    // {"anchorId":7,"isChecked":true} throws missingProperty for heightInCentimeters.
    return MatrixMeasurementConfigurationResponse.MatrixConfiguration.AddedAnchors.Value(
        anchorId = anchorId ?: throw Util.missingProperty("anchorId", "anchorId", reader),
        isChecked = isChecked ?: throw Util.missingProperty("isChecked", "isChecked", reader),
        heightInCentimeters = heightInCentimeters ?: throw
            Util.missingProperty("heightInCentimeters", "heightInCentimeters", reader)
    )
  }

  override fun toJson(writer: JsonWriter,
      value_: MatrixMeasurementConfigurationResponse.MatrixConfiguration.AddedAnchors.Value?) {
    // A null value_ is refused here, so nullable values must be written through nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("anchorId")
    longAdapter.toJson(writer, value_.anchorId)
    writer.name("isChecked")
    booleanAdapter.toJson(writer, value_.isChecked)
    writer.name("heightInCentimeters")
    intAdapter.toJson(writer, value_.heightInCentimeters)
    writer.endObject()
  }

  /**
   * The capacity 99 is the exact result length: 21 characters of prefix, 77 of type name and the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(99) {
      append("GeneratedJsonAdapter(").append("MatrixMeasurementConfigurationResponse.MatrixConfiguration.AddedAnchors.Value").append(')')
  }
}
