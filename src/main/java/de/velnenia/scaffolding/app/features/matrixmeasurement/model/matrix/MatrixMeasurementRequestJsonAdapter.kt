/*
 * Reads and writes MatrixMeasurementRequest as a JSON object with rows, columns,
 * horizontalPosition and cells. One Int adapter serves both counts, and the list adapter is built
 * from a parameterized type, so each cell is converted by the adapter registered for
 * MatrixMeasurementCellRequest. fromJson collects each key into a nullable local and builds the
 * request only after the object ends. toJson writes the same four keys in declaration order.
 */
package de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter for the [MatrixMeasurementRequest] class which converts it to JSON and back.
 */
class MatrixMeasurementRequestJsonAdapter(moshi: Moshi) : JsonAdapter<MatrixMeasurementRequest>() {
    /**
     * Positions 0 to 3 match the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("rows", "columns", "horizontalPosition", "cells")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "rows")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "horizontalPosition")
    /**
     * The parameterized type keeps the element type at runtime; a plain List class would lose it.
     */
    private val listOfMatrixMeasurementCellRequestAdapter: JsonAdapter<List<MatrixMeasurementCellRequest>> = moshi.adapter(Types.newParameterizedType(List::class.java, MatrixMeasurementCellRequest::class.java), emptySet<Annotation>(), "cells")

    override fun toString(): String = "GeneratedJsonAdapter(MatrixMeasurementRequest)"

    /**
     * For example, {"rows":2,"columns":3,"horizontalPosition":"x","cells":[]} gives a request with
     * 2 rows, 3 columns and no cells. Leaving out cells throws missingProperty, and "cells":null
     * throws unexpectedNull.
     */
    override fun fromJson(reader: JsonReader): MatrixMeasurementRequest {
        reader.beginObject()
        var rows: Int? = null
        var columns: Int? = null
        var horizontalPosition: String? = null
        var cells: List<MatrixMeasurementCellRequest>? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> rows = intAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("rows", "rows", reader)
                1 -> columns = intAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("columns", "columns", reader)
                2 -> horizontalPosition = stringAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("horizontalPosition", "horizontalPosition", reader)
                3 -> cells = listOfMatrixMeasurementCellRequestAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("cells", "cells", reader)
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields in the
                    // input are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        return MatrixMeasurementRequest(
                rows = rows ?: throw Util.missingProperty("rows", "rows", reader),
                columns = columns ?: throw Util.missingProperty("columns", "columns", reader),
                horizontalPosition = horizontalPosition
                ?: throw Util.missingProperty("horizontalPosition", "horizontalPosition", reader),
                cells = cells ?: throw Util.missingProperty("cells", "cells", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: MatrixMeasurementRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("rows")
        intAdapter.toJson(writer, value_.rows)

        writer.name("columns")
        intAdapter.toJson(writer, value_.columns)

        writer.name("horizontalPosition")
        stringAdapter.toJson(writer, value_.horizontalPosition)

        writer.name("cells")
        listOfMatrixMeasurementCellRequestAdapter.toJson(writer, value_.cells)

        writer.endObject()
    }
}
