/*
 * Maps one AddedBuildingPoints.Value to and from a JSON object with four numeric keys: a Long
 * identifier and three Int fields. fromJson gathers the keys into nullable locals in whatever
 * order they arrive. Only after closing the object does it check that each one was seen, then it
 * calls the constructor directly. toJson writes all four keys back in a fixed order.
 */
package de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration.MatrixMeasurementConfigurationResponse.MatrixConfiguration.AddedBuildingPoints.Value

class MatrixMeasurementConfigurationResponse_MatrixConfiguration_AddedBuildingPoints_ValueJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Value>() {
  /**
   * Positions 0 to 3 match the branches in fromJson. Keys outside this list select -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "buildingPointId",
      "connectionOrder",
      "heightInCentimeters",
      "widthInCentimeters"
  )

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "buildingPointId")

  /**
   * This single adapter serves connectionOrder, heightInCentimeters and widthInCentimeters,
   * because they share the Int type and carry no qualifier annotations.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "connectionOrder")

  public override fun toString(): String = buildString(106) {
      append("GeneratedJsonAdapter(").append("MatrixMeasurementConfigurationResponse.MatrixConfiguration.AddedBuildingPoints.Value").append(')')
      }


  public override fun fromJson(reader: JsonReader): Value {
    // A null local means the key has not been seen yet. Each branch rejects a JSON null, so a
    // local stays null only when its key never appeared.
    var buildingPointId: Long? = null
    var connectionOrder: Int? = null
    var heightInCentimeters: Int? = null
    var widthInCentimeters: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key is read again and overwrites the earlier value, so the last occurrence
      // wins.
      when (reader.selectName(options)) {
        0 -> buildingPointId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "buildingPointId", "buildingPointId", reader)
        1 -> connectionOrder = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "connectionOrder", "connectionOrder", reader)
        2 -> heightInCentimeters = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "heightInCentimeters", "heightInCentimeters", reader)
        3 -> widthInCentimeters = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "widthInCentimeters", "widthInCentimeters", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The checks run in parameter order. An object lacking both buildingPointId and
    // widthInCentimeters therefore reports buildingPointId as the missing property.
    return Value(
        buildingPointId = buildingPointId ?: throw Util.missingProperty("buildingPointId",
            "buildingPointId", reader),
        connectionOrder = connectionOrder ?: throw Util.missingProperty("connectionOrder",
            "connectionOrder", reader),
        heightInCentimeters = heightInCentimeters ?: throw Util.missingProperty(
            "heightInCentimeters", "heightInCentimeters", reader),
        widthInCentimeters = widthInCentimeters ?: throw Util.missingProperty("widthInCentimeters",
            "widthInCentimeters", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Value?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every field is non-null and written unconditionally, so the output always carries all four
    // keys that fromJson requires on the way back.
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
