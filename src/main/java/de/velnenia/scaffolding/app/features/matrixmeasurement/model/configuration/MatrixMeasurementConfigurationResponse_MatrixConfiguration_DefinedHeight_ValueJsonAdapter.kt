/*
 * Converts DefinedHeight.Value to and from a JSON object holding one integer, heightInCentimeters.
 * fromJson reads it through Moshi's int adapter and builds the Value directly. toJson writes the
 * same key back.
 */
package de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MatrixMeasurementConfigurationResponse_MatrixConfiguration_DefinedHeight_ValueJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MatrixMeasurementConfigurationResponse.MatrixConfiguration.DefinedHeight.Value>() {

    /**
     * selectName gives 0 for heightInCentimeters and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("heightInCentimeters")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "heightInCentimeters")

    /**
     * 100 is the exact length of the result: 21 characters of prefix, 78 of type name and one
     * parenthesis.
     */
    override fun toString(): String = buildString(100) {
            append("GeneratedJsonAdapter(").append("MatrixMeasurementConfigurationResponse.MatrixConfiguration.DefinedHeight.Value").append(')')
            }

    override fun fromJson(reader: JsonReader):
            de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration.MatrixMeasurementConfigurationResponse.MatrixConfiguration.DefinedHeight.Value {
        var heightInCentimeters: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are dropped together with their values, so extra fields in the
                    // payload are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null fails here; if the key appears twice, the later value
                    // overwrites the earlier one.
                    heightInCentimeters = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("heightInCentimeters",
                            "heightInCentimeters", reader)
                }
            }
        }
        reader.endObject()
        // The property has no default, so an object lacking the key fails with missingProperty
        // instead of producing a Value.
        return de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration.MatrixMeasurementConfigurationResponse.MatrixConfiguration.DefinedHeight.Value(
                heightInCentimeters = heightInCentimeters ?: throw Util.missingProperty("heightInCentimeters", "heightInCentimeters", reader)
        )
    }

    override fun toJson(writer: JsonWriter,
            value_:
            de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration.MatrixMeasurementConfigurationResponse.MatrixConfiguration.DefinedHeight.Value?) {
        // A null argument is rejected rather than written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // The written object has exactly the one key that fromJson requires, so its output reads
        // back unchanged.
        writer.name("heightInCentimeters")
        intAdapter.toJson(writer, value_.heightInCentimeters)
        writer.endObject()
    }
}
