/*
 * Converts AddedBuildingPoints to and from a JSON object with the keys "formula" and "values", and
 * passes each list item to the adapter Moshi supplies for AddedBuildingPoints.Value. fromJson
 * accepts the keys in any order. If formula was present, it builds the object with the plain
 * constructor. If formula was absent, it uses the defaulting constructor, which is found by
 * reflection once and kept in constructorRef. toJson writes formula, then values.
 */
package de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration.MatrixMeasurementConfigurationResponse.MatrixConfiguration.AddedBuildingPoints
import java.lang.reflect.Constructor

class MatrixMeasurementConfigurationResponse_MatrixConfiguration_AddedBuildingPointsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AddedBuildingPoints>() {
  /**
   * The position in this list sets the branch number in fromJson: "formula" is 0, "values" is 1,
   * and any other key selects -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("formula", "values")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "formula")

  private val listOfValueAdapter: JsonAdapter<List<AddedBuildingPoints.Value>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      AddedBuildingPoints.Value::class.java), emptySet(), "values")

  public override fun toString(): String = buildString(100) {
      append("GeneratedJsonAdapter(").append("MatrixMeasurementConfigurationResponse.MatrixConfiguration.AddedBuildingPoints").append(')')
      }


  @Volatile
  private var constructorRef: Constructor<AddedBuildingPoints>? = null

  public override fun fromJson(reader: JsonReader): AddedBuildingPoints {
    var formula: String? = null
    var values: List<AddedBuildingPoints.Value>? = null
    // Every bit starts set, which tells the defaulting constructor to use the parameter's default.
    // Reading formula clears bit 0. A present key leaves -2, even when its value is JSON null,
    // while an absent key leaves -1.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          formula = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        // A JSON null for values throws at once. A missing key throws only after the object is
        // closed.
        1 -> values = listOfValueAdapter.fromJson(reader) ?: throw Util.unexpectedNull("values",
            "values", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"formula": null, "values": []} gives -2 and takes this branch with a null formula.
    // {"values": []} keeps -1, so formula comes from the constructor's default instead.
    if (mask0 == 0xfffffffe.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return AddedBuildingPoints(
          formula = formula,
          values = values ?: throw Util.missingProperty("values", "values", reader)
      )
    } else {
      val localConstructorRef = this.constructorRef ?:
          AddedBuildingPoints::class.java.getDeclaredConstructor(String::class.java,
          List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
      // Kotlin's defaulting constructor takes the real arguments, then the bitmask, then a marker
      // that is always passed as null. The formula passed here is ignored because its bit is still
      // set.
      return localConstructorRef.newInstance(
          formula,
          values ?: throw Util.missingProperty("values", "values", reader),
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: AddedBuildingPoints?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("formula")
    nullableStringAdapter.toJson(writer, value_.formula)
    writer.name("values")
    listOfValueAdapter.toJson(writer, value_.values)
    writer.endObject()
  }
}
