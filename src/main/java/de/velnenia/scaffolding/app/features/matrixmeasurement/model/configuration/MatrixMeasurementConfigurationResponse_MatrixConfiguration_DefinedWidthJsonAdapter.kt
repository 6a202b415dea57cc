/*
 * Maps DefinedWidth to and from a JSON object with formula and values keys. The reading loop
 * passes each recognised value to its delegate adapter, and mask0 records whether formula was
 * present. Construction then goes either straight through the primary constructor or through a
 * reflective constructor, cached once found, that supplies defaults. Writing sends both properties
 * through the same delegates.
 */
package de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MatrixMeasurementConfigurationResponse_MatrixConfiguration_DefinedWidthJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MatrixMeasurementConfigurationResponse.MatrixConfiguration.DefinedWidth>() {

    /**
     * The position in this list is what selectName returns: 0 for formula, 1 for values, -1 for
     * anything else.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("formula",
            "values")

    /**
     * Nullable, so a formula of JSON null is kept as null instead of failing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "formula")

    private val listOfValueAdapter:
            JsonAdapter<List<de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration.MatrixMeasurementConfigurationResponse.MatrixConfiguration.DefinedWidth.Value>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
                    de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration.MatrixMeasurementConfigurationResponse.MatrixConfiguration.DefinedWidth.Value::class.java),
                    emptySet(), "values")


    /**
     * Set the first time a payload without formula needs the defaulting constructor, then reused;
     * Volatile publishes the stored value across threads.
     */
    @Volatile
    private var constructorRef: Constructor<de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration.MatrixMeasurementConfigurationResponse.MatrixConfiguration.DefinedWidth>?
            = null

    /**
     * 93 equals the result's length: 21 characters of prefix, 71 of type name and one parenthesis.
     */
    override fun toString(): String = buildString(93) {
            append("GeneratedJsonAdapter(").append("MatrixMeasurementConfigurationResponse.MatrixConfiguration.DefinedWidth").append(')')
            }

    override fun fromJson(reader: JsonReader):
            de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration.MatrixMeasurementConfigurationResponse.MatrixConfiguration.DefinedWidth {
        var formula: String? = null
        var values: List<de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration.MatrixMeasurementConfigurationResponse.MatrixConfiguration.DefinedWidth.Value>?
                = null
        // A cleared bit marks a parameter that was read; set bits take the constructor's defaults.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Skipping the value as well keeps the reader positioned at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    formula = nullableStringAdapter.fromJson(reader)
                    // Cleared whenever the key is present, including for a null value, so explicit
                    // null overrides the default.
                    mask0 = mask0 and (0x00000001).inv()
                }
                1 -> {
                    // A values key holding null fails at once; a missing key fails only after the
                    // object ends.
                    values = listOfValueAdapter.fromJson(reader) ?: throw Util.unexpectedNull("values",
                            "values", reader)
                }
            }
        }
        reader.endObject()

        // Only bit 0 is tracked. {"formula":"a","values":[]} turns -1 into -2, which equals
        // 0xfffffffe, and the direct constructor is used. Without formula the mask stays -1 and
        // the else branch runs.
        return if (mask0 == (0xfffffffe).toInt()) {

            @Suppress("UNCHECKED_CAST")
            de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration.MatrixMeasurementConfigurationResponse.MatrixConfiguration.DefinedWidth(
                    formula = formula,
                    values = values ?: throw Util.missingProperty("values", "values", reader)
            )
        } else {
            // Resolves the constructor with parameters String, List, int mask and marker, through
            // which Kotlin fills in default arguments.
            val localConstructor: Constructor<de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration.MatrixMeasurementConfigurationResponse.MatrixConfiguration.DefinedWidth> =
                    this.constructorRef ?: de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration.MatrixMeasurementConfigurationResponse.MatrixConfiguration.DefinedWidth::class.java.getDeclaredConstructor(
                            String::class.java, List::class.java, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // With bit 0 still set, formula receives its declared default; null goes into the
            // marker slot.
            localConstructor.newInstance(
                    formula,
                    values ?: throw Util.missingProperty("values", "values", reader),
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter,
            value_: de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration.MatrixMeasurementConfigurationResponse.MatrixConfiguration.DefinedWidth?) {
        // A null argument throws rather than producing JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Output order is fixed as formula then values; reading tolerates any order.
        writer.beginObject()
        writer.name("formula")
        nullableStringAdapter.toJson(writer, value_.formula)
        writer.name("values")
        listOfValueAdapter.toJson(writer, value_.values)
        writer.endObject()
    }
}
