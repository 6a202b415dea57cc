/*
 * Converts a JSON object to a MatrixMeasurementResponse and back with Moshi, handing the String,
 * Int and cell-list values to adapters built once from the supplied Moshi instance. fromJson
 * collects each recognised field into a nullable local, skips unknown names, and builds the
 * response only after the object is closed. toJson writes the five fields in a fixed order.
 */
package de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class MatrixMeasurementResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<MatrixMeasurementResponse>() {

    /**
     * The position of each name sets the index that selectName returns in fromJson, so 0 to 4
     * match the when branches. Reordering this list without changing those branches would put
     * values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "rows",
        "columns",
        "horizontalPosition",
        "cells"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "id"
    )

    /**
     * The same Int adapter reads and writes both rows and columns.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "rows")

    private val listOfMatrixMeasurementCellAdapter: JsonAdapter<List<MatrixMeasurementCell>> = moshi.adapter(
                Types.newParameterizedType(List::class.java,
            MatrixMeasurementCell::class.java), emptySet(), "cells")

    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("MatrixMeasurementResponse").append(')')
    }

    /**
     * An explicit JSON null throws unexpectedNull at once. An absent field throws missingProperty
     * only after the whole object has been read. If a name appears twice, the later value
     * overwrites the earlier one.
     */
    override fun fromJson(reader: JsonReader): MatrixMeasurementResponse {
        var id: String? = null
        var rows: Int? = null
        var columns: Int? = null
        var horizontalPosition: String? = null
        var cells: List<MatrixMeasurementCell>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                1 -> rows = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rows", "rows",
                        reader)
                2 -> columns = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("columns",
                        "columns", reader)
                3 -> horizontalPosition = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("horizontalPosition", "horizontalPosition",
                        reader)
                4 -> cells = listOfMatrixMeasurementCellAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("cells", "cells", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"id":"a","rows":2,"columns":3,"horizontalPosition":"x"} has no cells, so
        // it passes every branch above and then fails here with missingProperty for cells.
        return MatrixMeasurementResponse(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                rows = (rows ?: throw Util.missingProperty("rows", "rows", reader)),
                columns = (columns ?: throw Util.missingProperty("columns", "columns", reader)),
                horizontalPosition = horizontalPosition ?: throw
                Util.missingProperty("horizontalPosition", "horizontalPosition", reader),
                cells = cells ?: throw Util.missingProperty("cells", "cells", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: MatrixMeasurementResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // The output order is always id, rows, columns, horizontalPosition, cells, whatever order
        // the input used. Unknown names skipped in fromJson are not written back.
        with(writer) {
            beginObject()
            name("id")
            stringAdapter.toJson(writer, value.id)
            name("rows")
            intAdapter.toJson(writer, value.rows)
            name("columns")
            intAdapter.toJson(writer, value.columns)
            name("horizontalPosition")
            stringAdapter.toJson(writer, value.horizontalPosition)
            name("cells")
            listOfMatrixMeasurementCellAdapter.toJson(writer, value.cells)
            endObject()
        }
    }
}
