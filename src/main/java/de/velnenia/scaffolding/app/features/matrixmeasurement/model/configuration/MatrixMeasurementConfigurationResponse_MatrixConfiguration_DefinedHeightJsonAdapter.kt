/*
 * Converts DefinedHeight to and from a JSON object with formula and values keys. fromJson reads
 * each key through the matching delegate adapter and uses mask0 to track whether formula appeared.
 * It then builds the object either directly or through a cached constructor that applies defaults.
 * toJson writes both keys back through the same delegates.
 */
package de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MatrixMeasurementConfigurationResponse_MatrixConfiguration_DefinedHeightJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MatrixMeasurementConfigurationResponse.MatrixConfiguration.DefinedHeight>() {

    /**
     * selectName returns a key's index in this list, so 0 is formula and 1 is values, matching the
     * branches in fromJson; any other key gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("formula",
            "values")

    /**
     * Accepts an explicit JSON null for formula and stores it as null, unlike the values adapter's
     * result.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "formula")

    private val listOfValueAdapter:
            JsonAdapter<List<de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration.MatrixMeasurementConfigurationResponse.MatrixConfiguration.DefinedHeight.Value>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
                    de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration.MatrixMeasurementConfigurationResponse.MatrixConfiguration.DefinedHeight.Value::class.java),
                    emptySet(), "values")


    /**
     * Looked up on the first fromJson that lacks a formula key and reused by later calls; Volatile
     * makes a stored constructor visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration.MatrixMeasurementConfigurationResponse.MatrixConfiguration.DefinedHeight>?
            = null

    /**
     * 94 is the exact length of the result: 21 characters of prefix, 72 of type name and one
     * closing parenthesis.
     */
    override fun toString(): String = buildString(94) {
            append("GeneratedJsonAdapter(").append("MatrixMeasurementConfigurationResponse.MatrixConfiguration.DefinedHeight").append(')') }

    override fun fromJson(reader: JsonReader):
            de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration.MatrixMeasurementConfigurationResponse.MatrixConfiguration.DefinedHeight {
        var formula: String? = null
        var values: List<de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration.MatrixMeasurementConfigurationResponse.MatrixConfiguration.DefinedHeight.Value>?
                = null
        // A cleared bit marks a parameter that was read; set bits take the constructor's defaults.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Both the name and its value must be skipped; skipping only the name would
                    // leave the value to be read as the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    formula = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even when the value is JSON null, so an explicit null
                    // replaces formula's default rather than falling back to it.
                    mask0 = mask0 and (0x00000001).inv()
                }
                1 -> {
                    // A present but null array fails here; an absent one is caught after the loop
                    // with missingProperty.
                    values = listOfValueAdapter.fromJson(reader) ?: throw Util.unexpectedNull("values",
                            "values", reader)
                }
            }
        }
        reader.endObject()

        // Example: {"formula":null,"values":[]} gives -1 and ~1 = -2 = 0xfffffffe, so the
        // constructor is called directly; {"values":[]} leaves -1 and takes the reflective path.
        return if (mask0 == (0xfffffffe).toInt()) {

            @Suppress("UNCHECKED_CAST")
            de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration.MatrixMeasurementConfigurationResponse.MatrixConfiguration.DefinedHeight(
                    formula = formula,
                    values = values ?: throw Util.missingProperty("values", "values", reader)
            )
        } else {
            // Finds the constructor that takes both properties plus an int mask and a marker, the
            // form through which Kotlin applies default arguments.
            val localConstructor: Constructor<de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration.MatrixMeasurementConfigurationResponse.MatrixConfiguration.DefinedHeight> =
                    this.constructorRef ?: de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration.MatrixMeasurementConfigurationResponse.MatrixConfiguration.DefinedHeight::class.java.getDeclaredConstructor(
                            String::class.java, List::class.java, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Bit 0 still set in mask0 makes this constructor use formula's declared default; the
            // trailing null fills the marker slot.
            localConstructor.newInstance(
                    formula,
                    values ?: throw Util.missingProperty("values", "values", reader),
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter,
            value_: de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration.MatrixMeasurementConfigurationResponse.MatrixConfiguration.DefinedHeight?) {
        // A null argument is rejected here instead of being written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are always written formula first, then values, while fromJson accepts them in
        // either order.
        writer.beginObject()
        writer.name("formula")
        nullableStringAdapter.toJson(writer, value_.formula)
        writer.name("values")
        listOfValueAdapter.toJson(writer, value_.values)
        writer.endObject()
    }
}
