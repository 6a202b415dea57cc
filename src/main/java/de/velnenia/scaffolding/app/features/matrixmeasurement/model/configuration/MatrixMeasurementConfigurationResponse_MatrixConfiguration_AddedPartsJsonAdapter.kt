/*
 * Reads and writes AddedParts as a JSON object with "formula" and "values", and passes the list
 * items to the adapter Moshi supplies for AddedParts.Value. fromJson tracks whether formula
 * appeared in a bitmask. If it did, fromJson calls the plain constructor. If not, it calls the
 * reflective defaulting constructor, which is cached in constructorRef. values is required in
 * every case.
 */
package de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration.MatrixMeasurementConfigurationResponse.MatrixConfiguration.AddedParts
import java.lang.reflect.Constructor

class MatrixMeasurementConfigurationResponse_MatrixConfiguration_AddedPartsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AddedParts>() {
  /**
   * "formula" selects 0 and "values" selects 1. A key not in this list selects -1 and is skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("formula", "values")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "formula")

  private val listOfValueAdapter: JsonAdapter<List<AddedParts.Value>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, AddedParts.Value::class.java),
      emptySet(), "values")

  public override fun toString(): String = buildString(91) {
      append("GeneratedJsonAdapter(").append("MatrixMeasurementConfigurationResponse.MatrixConfiguration.AddedParts").append(')')
      }


  @Volatile
  private var constructorRef: Constructor<AddedParts>? = null

  public override fun fromJson(reader: JsonReader): AddedParts {
    var formula: String? = null
    var values: List<AddedParts.Value>? = null
    // -1 has every bit set, which means "use the default". Clearing bit 0 when formula is read
    // yields -2. An explicit JSON null for formula still counts as present.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          formula = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        // values must be a non-null list. JSON null fails here, and an absent key fails after
        // endObject.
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
    // Example: {"formula": "a", "values": []} leaves -2 and builds directly with "a". Without the
    // formula key, the mask stays -1 and the else branch runs.
    if (mask0 == 0xfffffffe.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return AddedParts(
          formula = formula,
          values = values ?: throw Util.missingProperty("values", "values", reader)
      )
    } else {
      val localConstructorRef = this.constructorRef ?:
          AddedParts::class.java.getDeclaredConstructor(String::class.java, List::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
      // The passed formula is null, but bit 0 is set, so the constructor substitutes its declared
      // default. The trailing null fills the constructor's marker parameter.
      return localConstructorRef.newInstance(
          formula,
          values ?: throw Util.missingProperty("values", "values", reader),
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: AddedParts?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("formula")
    // A null formula is handed to nullableStringAdapter, which accepts null as declared by its
    // type.
    nullableStringAdapter.toJson(writer, value_.formula)
    writer.name("values")
    listOfValueAdapter.toJson(writer, value_.values)
    writer.endObject()
  }
}
