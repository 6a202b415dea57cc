/*
 * Converts a defined-height value to and from a JSON object holding one Int, heightInCentimeters.
 * fromJson scans the object, skips any other name with its value, and throws if the height is null
 * or never present; toJson writes that one property, and it rejects a null value.
 */
package de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

public class MatrixMeasurementConfiguration_MatrixConfiguration_DefinedHeight_ValueJsonAdapter(
  moshi: Moshi
) :
    JsonAdapter<MatrixMeasurementConfiguration.MatrixConfiguration.DefinedHeight.Value>() {
  /**
   * With only one name in the table, selectName gives 0 for heightInCentimeters and -1 for
   * anything else.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("heightInCentimeters")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "heightInCentimeters")

  public override fun toString(): String = buildString(92) {
      append("GeneratedJsonAdapter(").append("MatrixMeasurementConfiguration.MatrixConfiguration.DefinedHeight.Value").append(')') }

  public override fun fromJson(reader: JsonReader): MatrixMeasurementConfiguration.MatrixConfiguration.DefinedHeight.Value {
    // Null here after the loop means the name never appeared in the object.
    var heightInCentimeters: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A literal null in the JSON is rejected here, before the missing-property check is
        // reached.
        0 -> heightInCentimeters = intAdapter.fromJson(reader) ?: throw unexpectedNull("heightInCentimeters", "heightInCentimeters", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For {"depth":3} the unknown name is skipped, the local is still null, and missingProperty is
    // thrown.
    return MatrixMeasurementConfiguration.MatrixConfiguration.DefinedHeight.Value(
        heightInCentimeters = heightInCentimeters ?: throw missingProperty("heightInCentimeters", "heightInCentimeters", reader)
    )
  }

  /**
   * A null argument cannot be written as a JSON null here; it throws instead.
   */
  public override fun toJson(writer: JsonWriter, value_: MatrixMeasurementConfiguration.MatrixConfiguration.DefinedHeight.Value?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("heightInCentimeters")
    intAdapter.toJson(writer, value_.heightInCentimeters)
    writer.endObject()
  }
}
