/*
 * Converts a defined-width value to and from a JSON object with a single Int, widthInCentimeters.
 * Reading ignores every other name, rejects a JSON null, and throws if the width never appears;
 * writing produces an object that holds only that property.
 */
package de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

public class MatrixMeasurementConfiguration_MatrixConfiguration_DefinedWidth_ValueJsonAdapter(
  moshi: Moshi
) :
    JsonAdapter<MatrixMeasurementConfiguration.MatrixConfiguration.DefinedWidth.Value>() {
  /**
   * Index 0 from selectName means widthInCentimeters; every other name gives -1 and is skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("widthInCentimeters")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "widthInCentimeters")

  public override fun toString(): String = buildString(91) {
      append("GeneratedJsonAdapter(").append("MatrixMeasurementConfiguration.MatrixConfiguration.DefinedWidth.Value").append(')') }

  public override fun fromJson(reader: JsonReader): MatrixMeasurementConfiguration.MatrixConfiguration.DefinedWidth.Value {
    // Stays null unless the object contains widthInCentimeters with a non-null value.
    var widthInCentimeters: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // When the name repeats, as in {"widthInCentimeters":1,"widthInCentimeters":2}, the last
        // value, 2, is kept.
        0 -> widthInCentimeters = intAdapter.fromJson(reader) ?: throw unexpectedNull("widthInCentimeters", "widthInCentimeters", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An empty object {} gets here with the local still null and ends in missingProperty.
    return MatrixMeasurementConfiguration.MatrixConfiguration.DefinedWidth.Value(
        widthInCentimeters = widthInCentimeters ?: throw missingProperty("widthInCentimeters", "widthInCentimeters", reader)
    )
  }

  /**
   * Non-null values only; a null argument throws NullPointerException rather than writing a JSON
   * null.
   */
  public override fun toJson(writer: JsonWriter, value_: MatrixMeasurementConfiguration.MatrixConfiguration.DefinedWidth.Value?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("widthInCentimeters")
    intAdapter.toJson(writer, value_.widthInCentimeters)
    writer.endObject()
  }
}
