/*
 * Converts MatrixCreation to and from a JSON object with keys columns, rows and orientation,
 * holding two integers and a string. fromJson collects each key into a nullable local and requires
 * all three before calling the constructor. toJson writes them back in that fixed order. No
 * property has a default here, so no mask or reflective constructor is involved.
 */
package de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MatrixMeasurementConfigurationResponse_MatrixConfiguration_MatrixCreationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MatrixMeasurementConfigurationResponse.MatrixConfiguration.MatrixCreation>() {

    /**
     * selectName yields 0 for columns, 1 for rows and 2 for orientation, matching the branches
     * below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("columns", "rows", "orientation")

    /**
     * One int adapter serves both columns and rows.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "columns")

    /**
     * Non-nullable: a JSON null for orientation is reported as unexpectedNull rather than stored.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "orientation")

    /**
     * 95 is the exact length of the result: 21 + 73 + 1.
     */
    override fun toString(): String = buildString(95) {
            append("GeneratedJsonAdapter(").append("MatrixMeasurementConfigurationResponse.MatrixConfiguration.MatrixCreation").append(')')
            }

    override fun fromJson(reader: JsonReader):
            de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration.MatrixMeasurementConfigurationResponse.MatrixConfiguration.MatrixCreation {
        var columns: Int? = null
        var rows: Int? = null
        var orientation: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped with their values.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A null value for any of the three keys fails immediately; a repeated key
                    // overwrites the earlier value.
                    columns = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("columns", "columns",
                            reader)
                }
                1 -> {
                    rows = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rows", "rows", reader)
                }
                2 -> {
                    orientation = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orientation",
                            "orientation", reader)
                }
            }
        }
        reader.endObject()
        // Arguments are evaluated in order, so with several keys absent the missingProperty error
        // names columns first, then rows, then orientation.
        return de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration.MatrixMeasurementConfigurationResponse.MatrixConfiguration.MatrixCreation(
                columns = columns ?: throw Util.missingProperty("columns", "columns", reader),
                rows = rows ?: throw Util.missingProperty("rows", "rows", reader),
                orientation = orientation ?: throw Util.missingProperty("orientation", "orientation",
                reader)
        )
    }

    override fun toJson(writer: JsonWriter,
            creation: de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration.MatrixMeasurementConfigurationResponse.MatrixConfiguration.MatrixCreation?) {
        // A null argument is rejected instead of being written as JSON null.
        if (creation == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // fromJson accepts these keys in any order, but they are always written columns, rows,
        // orientation.
        writer.beginObject()
        writer.name("columns")
        intAdapter.toJson(writer, creation.columns)
        writer.name("rows")
        intAdapter.toJson(writer, creation.rows)
        writer.name("orientation")
        stringAdapter.toJson(writer, creation.orientation)
        writer.endObject()
    }
}
