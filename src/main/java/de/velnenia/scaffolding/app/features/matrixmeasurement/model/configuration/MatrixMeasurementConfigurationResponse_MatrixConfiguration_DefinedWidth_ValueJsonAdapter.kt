/*
 * Converts DefinedWidth.Value to and from a JSON object holding one integer, widthInCentimeters,
 * read and written through Moshi's int adapter. The reading path builds the Value directly, since
 * the property has no default to fill in.
 */
package de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MatrixMeasurementConfigurationResponse_MatrixConfiguration_DefinedWidth_ValueJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MatrixMeasurementConfigurationResponse.MatrixConfiguration.DefinedWidth.Value>() {

    /**
     * Index 0 is widthInCentimeters; any other key yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("widthInCentimeters")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "widthInCentimeters")

    /**
     * 99 is the exact length of the result: 21 + 77 + 1.
     */
    override fun toString(): String = buildString(99) {
            append("GeneratedJsonAdapter(").append("MatrixMeasurementConfigurationResponse.MatrixConfiguration.DefinedWidth.Value").append(')') }

    override fun fromJson(reader: JsonReader):
            de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration.MatrixMeasurementConfigurationResponse.MatrixConfiguration.DefinedWidth.Value {
        var widthInCentimeters: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Extra keys are dropped along with their values.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null fails here; with a repeated key the last value is kept.
                    widthInCentimeters = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("widthInCentimeters",
                            "widthInCentimeters", reader)
                }
            }
        }
        reader.endObject()
        // An object lacking the key fails with missingProperty instead of producing a Value.
        return de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration.MatrixMeasurementConfigurationResponse.MatrixConfiguration.DefinedWidth.Value(
                widthInCentimeters = widthInCentimeters ?: throw Util.missingProperty("widthInCentimeters", "widthInCentimeters", reader)
        )
    }

    override fun toJson(writer: JsonWriter,
            value_:
            de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration.MatrixMeasurementConfigurationResponse.MatrixConfiguration.DefinedWidth.Value?) {
        // A null argument is rejected, not written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Writes the same single key that fromJson requires.
        writer.name("widthInCentimeters")
        intAdapter.toJson(writer, value_.widthInCentimeters)
        writer.endObject()
    }
}
