/*
 * Converts UnmountedFields to and from a JSON object with a nullable "formula" string and a
 * required "values" list, whose elements go through a list adapter obtained from Moshi. Reading
 * fills locals while scanning names and records in a bit mask whether "formula" appeared. It then
 * calls the primary constructor if "formula" appeared, or a cached reflective constructor that
 * lets Kotlin supply formula's default if it did not.
 */
package de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration

import de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration.MatrixMeasurementConfigurationResponse.MatrixConfiguration.UnmountedFields
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration.MatrixMeasurementConfigurationResponse.MatrixConfiguration.UnmountedFields.Value
import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class MatrixMeasurementConfigurationResponse_MatrixConfiguration_UnmountedFieldsJsonAdapter(moshi: Moshi) :
    JsonAdapter<UnmountedFields>() {
  /**
   * Name positions map to the when branches in fromJson: "formula" selects 0, "values" selects 1,
   * and any other name gives -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("formula", "values")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "formula")

  private val listOfValueAdapter: JsonAdapter<List<Value>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Value::class.java), emptySet(), "values")

  @Volatile
  private var constructorRef: Constructor<UnmountedFields>? = null

  public override fun toString(): String = buildString(96) {
      append("GeneratedJsonAdapter(")
      append("MatrixMeasurementConfigurationResponse.MatrixConfiguration.UnmountedFields")
      append(')')
    }

  public override fun fromJson(reader: JsonReader): UnmountedFields {
    var formula: String? = null
    var values: List<Value>? = null
    // Bit 0 is cleared once "formula" was read; otherwise its default value is used.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          formula = nullableStringAdapter.fromJson(reader)
          // An explicit JSON null also clears the bit, so a null formula replaces the default
          // rather than falling back to it.
          mask0 = mask0 and 1.inv()
        }
        1 -> values = listOfValueAdapter.fromJson(reader) ?: throw Util.unexpectedNull("values", "values", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only bit 0 is ever cleared, so -2 means "formula" was present: {"formula":"a","values":[]}
    // gives -1 and 1.inv() = -2 and takes the direct constructor.
    if (mask0 == -2) {
      return UnmountedFields(
          formula = formula,
          values = values ?: throw Util.missingProperty("values", "values", reader)
      )
    }
    // For {"values":[]} the mask stays -1; the extra Int parameter carries that mask, and the
    // trailing null fills the marker slot, so Kotlin substitutes formula's default.
    val localConstructor: Constructor<UnmountedFields> = this.constructorRef
        ?: UnmountedFields::class.java.getDeclaredConstructor(String::class.java, List::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
        formula,
        values ?: throw Util.missingProperty("values", "values", reader),
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value_: UnmountedFields?): Unit {
    val value_ = value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("formula")
    nullableStringAdapter.toJson(writer, value_.formula)
    writer.name("values")
    listOfValueAdapter.toJson(writer, value_.values)
    writer.endObject()
  }
}
