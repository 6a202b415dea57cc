/*
 * Reads and writes MatrixMeasurementCellRequest as a JSON object with nine fixed keys. fromJson
 * collects keys in any order into nullable locals and builds the request only after the object
 * closes, throwing if a required field was never seen. toJson writes all nine names in one fixed
 * order. Each value type has a delegate adapter taken from the Moshi instance at construction, and
 * the three list adapters hand each element to whatever adapter Moshi has for that element type.
 */
package de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class MatrixMeasurementCellRequestJsonAdapter(moshi: Moshi) :
    JsonAdapter<MatrixMeasurementCellRequest>() {

    /**
     * The position of each name here is the number matched in fromJson's when, so reordering or
     * inserting names changes which field a key fills.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "cellIndex",
        "originIndex",
        "mounted",
        "widthInCentimeters",
        "heightInCentimeters",
        "depthInCentimeters",
        "parts",
        "anchors",
        "buildingPoints",
    )

    /**
     * One adapter serves cellIndex, width and height. The name argument only appears in Moshi's
     * lookup error messages and does not tie the adapter to that field.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(),
        "cellIndex",
    )

    /**
     * javaObjectType asks for the boxed Integer, so JSON null can be read and written, unlike the
     * primitive adapter above. It is shared by originIndex and depthInCentimeters.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "originIndex",
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java,
        emptySet(),
        "mounted",
    )

    /**
     * The parameterized List type makes Moshi supply a collection adapter that reads and writes a
     * JSON array element by element.
     */
    private val listOfMatrixMeasurementPartAdapter: JsonAdapter<List<MatrixMeasurementPart>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                MatrixMeasurementPart::class.java,
            ),
            emptySet(),
            "parts",
        )

    private val listOfMatrixMeasurementAnchorAdapter: JsonAdapter<List<MatrixMeasurementAnchor>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                MatrixMeasurementAnchor::class.java
            ),
            emptySet(),
            "anchors",
        )

    private val listOfMatrixMeasurementBuildingPointAdapter: JsonAdapter<List<MatrixMeasurementBuildingPoint>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                MatrixMeasurementBuildingPoint::class.java
            ),
            emptySet(),
            "buildingPoints"
        )

    /**
     * The capacity of 50 only sizes the builder up front, and the text is a fixed label for this
     * adapter.
     */
    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(")
        append("MatrixMeasurementCellRequest")
        append(')')
    }

    override fun fromJson(reader: JsonReader): MatrixMeasurementCellRequest {
        // Every field starts as null, so after the loop a null for a required field means its key
        // never appeared.
        var cellIndex: Int? = null
        var originIndex: Int? = null
        var mounted: Boolean? = null
        var widthInCentimeters: Int? = null
        var heightInCentimeters: Int? = null
        var depthInCentimeters: Int? = null
        var parts: List<MatrixMeasurementPart>? = null
        var anchors: List<MatrixMeasurementAnchor>? = null
        var buildingPoints: List<MatrixMeasurementBuildingPoint>? = null
        reader.beginObject()
        // If a key repeats, the last value wins, because each match simply reassigns its local.
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for a key that is not listed.
            when (reader.selectName(options)) {
                // An explicit JSON null for a required field fails here, immediately. An absent
                // key is caught later by missingProperty instead.
                0 -> cellIndex = intAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "cellIndex",
                    "cellIndex",
                    reader
                )

                // A null value and a missing key both leave originIndex null, so the two cases
                // look the same after parsing. The same holds for depthInCentimeters.
                1 -> originIndex = nullableIntAdapter.fromJson(reader)

                2 -> mounted = booleanAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "mounted",
                    "mounted",
                    reader
                )

                3 -> widthInCentimeters = intAdapter.fromJson(reader)
                    ?: throw unexpectedNull("widthInCentimeters", "widthInCentimeters", reader)

                4 -> heightInCentimeters = intAdapter.fromJson(reader)
                    ?: throw unexpectedNull("heightInCentimeters", "heightInCentimeters", reader)

                5 -> depthInCentimeters = nullableIntAdapter.fromJson(reader)

                6 -> parts = listOfMatrixMeasurementPartAdapter.fromJson(reader)
                    ?: throw unexpectedNull("parts", "parts", reader)

                7 -> anchors = listOfMatrixMeasurementAnchorAdapter.fromJson(reader)
                    ?: throw unexpectedNull("anchors", "anchors", reader)

                8 -> buildingPoints =
                    listOfMatrixMeasurementBuildingPointAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "buildingPoints",
                        "buildingPoints",
                        reader
                    )

                -1 -> {
                    // The unknown key and its whole value, even a nested object or array, are
                    // consumed, so extra fields do not stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required checks run in this order. For example, an object with cellIndex 3 and mounted
        // true but no parts key passes the first four checks and throws missingProperty for parts.
        return MatrixMeasurementCellRequest(
            cellIndex = cellIndex ?: throw missingProperty("cellIndex", "cellIndex", reader),
            originIndex = originIndex,
            mounted = mounted ?: throw missingProperty("mounted", "mounted", reader),
            widthInCentimeters = widthInCentimeters
                ?: throw missingProperty(
                    "widthInCentimeters",
                    "widthInCentimeters",
                    reader
                ),
            heightInCentimeters = heightInCentimeters
                ?: throw missingProperty(
                    "heightInCentimeters",
                    "heightInCentimeters",
                    reader
                ),
            depthInCentimeters = depthInCentimeters,
            parts = parts ?: throw missingProperty("parts", "parts", reader),
            anchors = anchors ?: throw missingProperty("anchors", "anchors", reader),
            buildingPoints = buildingPoints ?: throw missingProperty("buildingPoints", "buildingPoints", reader),
        )
    }

    /**
     * Field order here is fixed regardless of the order in which fields were read. Null requests
     * are rejected rather than written.
     */
    override fun toJson(writer: JsonWriter, value: MatrixMeasurementCellRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("cellIndex")
        intAdapter.toJson(writer, value.cellIndex)
        writer.name("originIndex")
        // A null here goes through the writer's null handling, so whether the originIndex key
        // appears at all depends on the writer's serializeNulls setting. The same applies to
        // depthInCentimeters.
        nullableIntAdapter.toJson(writer, value.originIndex)
        writer.name("mounted")
        booleanAdapter.toJson(writer, value.mounted)
        writer.name("widthInCentimeters")
        intAdapter.toJson(writer, value.widthInCentimeters)
        writer.name("heightInCentimeters")
        intAdapter.toJson(writer, value.heightInCentimeters)
        writer.name("depthInCentimeters")
        nullableIntAdapter.toJson(writer, value.depthInCentimeters)
        writer.name("parts")
        listOfMatrixMeasurementPartAdapter.toJson(writer, value.parts)
        writer.name("anchors")
        listOfMatrixMeasurementAnchorAdapter.toJson(writer, value.anchors)
        writer.name("buildingPoints")
        listOfMatrixMeasurementBuildingPointAdapter.toJson(writer, value.buildingPoints)
        writer.endObject()
    }
}
