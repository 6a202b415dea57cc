/*
 * Reads and writes the AddedAnchors model as a JSON object holding a nullable formula string and a
 * required list of values. fromJson tracks in a bit mask whether formula appeared, because formula
 * has a default in the model. When it appeared, the constructor is called directly. Otherwise a
 * cached reflective constructor is used so the model's default applies.
 */
package de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MatrixMeasurementConfigurationResponse_MatrixConfiguration_AddedAnchorsJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<MatrixMeasurementConfigurationResponse.MatrixConfiguration.AddedAnchors>() {
  private val options: JsonReader.Options = JsonReader.Options.of("formula", "values")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "formula")

  private val listOfValueAdapter:
      JsonAdapter<List<MatrixMeasurementConfigurationResponse.MatrixConfiguration.AddedAnchors.Value>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      MatrixMeasurementConfigurationResponse.MatrixConfiguration.AddedAnchors.Value::class.java),
      emptySet(), "values")

  @Volatile
  private var constructorRef:
      Constructor<MatrixMeasurementConfigurationResponse.MatrixConfiguration.AddedAnchors>? = null

  override fun fromJson(reader: JsonReader):
      MatrixMeasurementConfigurationResponse.MatrixConfiguration.AddedAnchors {
    var formula: String? = null
    var values:
        List<MatrixMeasurementConfigurationResponse.MatrixConfiguration.AddedAnchors.Value>? = null
    // mask0 starts as -1 with all bits set; bit 0 stands for formula and is cleared as soon as
    // that key is read, even when its value is null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null is accepted and stored here, unlike for values, which throws.
          formula = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          values =
              listOfValueAdapter.fromJson(reader) ?: throw Util.unexpectedNull("values", "values",
              reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Once formula has been read, mask0 is -1 with bit 0 cleared, 0xfffffffe, and every argument
    // is known; for example, {"values":[]} leaves mask0 at -1 and takes the reflective branch.
    return if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      MatrixMeasurementConfigurationResponse.MatrixConfiguration.AddedAnchors(
          formula = formula,
          values = values ?: throw Util.missingProperty("values", "values", reader)
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val constructorRef:
          Constructor<MatrixMeasurementConfigurationResponse.MatrixConfiguration.AddedAnchors> =
          this.constructorRef ?:
          MatrixMeasurementConfigurationResponse.MatrixConfiguration.AddedAnchors::class.java.getDeclaredConstructor(String::class.java,
          List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }
      // Bit 0 still set in mask0 makes the defaults constructor ignore the null passed for formula
      // and use the declared default; the trailing null fills the marker parameter.
      constructorRef.newInstance(
          /* formula */ formula,
          /* values */ values ?: throw Util.missingProperty("values", "values", reader),
          /* mask0 */ mask0,
          /* constructorMarker */ null
      )
    }
  }

  override fun toJson(writer: JsonWriter,
      value_: MatrixMeasurementConfigurationResponse.MatrixConfiguration.AddedAnchors?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("formula")
    nullableStringAdapter.toJson(writer, value_.formula)
    writer.name("values")
    // values goes through the list adapter, which writes a JSON array and hands each element to
    // its element type's adapter.
    listOfValueAdapter.toJson(writer, value_.values)
    writer.endObject()
  }

  /**
   * The capacity 93 is the exact result length: 21 characters of prefix, 71 of type name and the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(93) {
      append("GeneratedJsonAdapter(").append("MatrixMeasurementConfigurationResponse.MatrixConfiguration.AddedAnchors").append(')')
  }
}
