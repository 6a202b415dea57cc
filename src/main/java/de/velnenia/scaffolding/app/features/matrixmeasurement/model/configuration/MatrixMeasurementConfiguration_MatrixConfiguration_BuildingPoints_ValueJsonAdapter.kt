/*
 * Converts a building-point value between its JSON object form and the Kotlin value type, with
 * four numeric properties: one Long and three Int. Reading walks the object's names, matches each
 * against a fixed option table and fills nullable locals, then builds the value only once every
 * property has been seen. Writing emits all four names in a fixed order. A JSON null for any
 * property and an absent property both throw, with different errors.
 */
package de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

public class MatrixMeasurementConfiguration_MatrixConfiguration_BuildingPoints_ValueJsonAdapter(
  moshi: Moshi
) :
    JsonAdapter<MatrixMeasurementConfiguration.MatrixConfiguration.BuildingPoints.Value>() {
  /**
   * The position of each name here is the index selectName returns, so the when branches 0 to 3
   * depend on this exact order; reordering the names without the branches would store values in
   * the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("buildingPointId",
      "connectionOrder", "heightInCentimeters", "widthInCentimeters")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "buildingPointId")

  /**
   * A single Int adapter serves connectionOrder, heightInCentimeters and widthInCentimeters alike.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "connectionOrder")

  public override fun toString(): String = buildString(93) {
      append("GeneratedJsonAdapter(").append("MatrixMeasurementConfiguration.MatrixConfiguration.BuildingPoints.Value").append(')') }

  public override fun fromJson(reader: JsonReader): MatrixMeasurementConfiguration.MatrixConfiguration.BuildingPoints.Value {
    // Each local stays null until its name appears, which is how a property that never appeared is
    // told apart after the loop.
    var buildingPointId: Long? = null
    var connectionOrder: Int? = null
    var heightInCentimeters: Int? = null
    var widthInCentimeters: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null fails here at once with unexpectedNull; if a name repeats, the
        // later value overwrites the earlier one.
        0 -> buildingPointId = longAdapter.fromJson(reader) ?: throw unexpectedNull("buildingPointId", "buildingPointId", reader)
        1 -> connectionOrder = intAdapter.fromJson(reader) ?: throw unexpectedNull("connectionOrder", "connectionOrder", reader)
        2 -> heightInCentimeters = intAdapter.fromJson(reader) ?: throw unexpectedNull("heightInCentimeters", "heightInCentimeters", reader)
        3 -> widthInCentimeters = intAdapter.fromJson(reader) ?: throw unexpectedNull("widthInCentimeters", "widthInCentimeters", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Checking happens after endObject, so for example {"buildingPointId":5,"connectionOrder":1}
    // reads fully and then fails with missingProperty on heightInCentimeters.
    return MatrixMeasurementConfiguration.MatrixConfiguration.BuildingPoints.Value(
        buildingPointId = buildingPointId ?: throw missingProperty("buildingPointId", "buildingPointId", reader),
        connectionOrder = connectionOrder ?: throw missingProperty("connectionOrder", "connectionOrder", reader),
        heightInCentimeters = heightInCentimeters ?: throw missingProperty("heightInCentimeters", "heightInCentimeters", reader),
        widthInCentimeters = widthInCentimeters ?: throw missingProperty("widthInCentimeters", "widthInCentimeters", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: MatrixMeasurementConfiguration.MatrixConfiguration.BuildingPoints.Value?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Output order is fixed by these calls and does not follow the order of the input that was
    // read.
    writer.beginObject()
    writer.name("buildingPointId")
    longAdapter.toJson(writer, value_.buildingPointId)
    writer.name("connectionOrder")
    intAdapter.toJson(writer, value_.connectionOrder)
    writer.name("heightInCentimeters")
    intAdapter.toJson(writer, value_.heightInCentimeters)
    writer.name("widthInCentimeters")
    intAdapter.toJson(writer, value_.widthInCentimeters)
    writer.endObject()
  }
}
