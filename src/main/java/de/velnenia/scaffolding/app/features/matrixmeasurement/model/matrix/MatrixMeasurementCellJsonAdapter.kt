/*
 * Reads and writes MatrixMeasurementCell as a flat JSON object with one key per property. fromJson
 * collects each key into a nullable local and skips unknown keys. It builds the cell only after
 * the object closes, so a missing required key is reported there, while an explicit null fails at
 * the key itself. toJson writes all nine keys in a fixed order. The child adapters are obtained
 * once from the Moshi instance at construction and reused on every call.
 */
package de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class MatrixMeasurementCellJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MatrixMeasurementCell>() {

    /**
     * Positions in this list are the indexes that selectName returns and that the when branches in
     * fromJson match on. Inserting or reordering a name shifts every branch after it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("cellIndex",
        "originIndex",
        "mounted",
        "widthInCentimeters",
        "heightInCentimeters",
        "depthInCentimeters",
        "parts",
        "anchors",
        "buildingPoints")

    /**
     * One adapter is shared by cellIndex and the three dimension fields. The last argument only
     * names the field in Moshi's lookup errors.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "cellIndex")

    /**
     * The boxed Integer type lets a JSON null come back as null instead of failing, which is what
     * allows originIndex to be null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "originIndex")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
        "mounted")

    /**
     * Each list is requested as a java.util.List of the element type, and every element is decoded
     * by whatever adapter Moshi holds for MatrixMeasurementPart.
     */
    private val listOfMatrixMeasurementPartAdapter: JsonAdapter<List<MatrixMeasurementPart>> =
        moshi.adapter(Types.newParameterizedType(
            MutableList::class.java, MatrixMeasurementPart::class.java
        ), emptySet(), "parts")

    private val listOfMatrixMeasurementAnchorAdapter: JsonAdapter<List<MatrixMeasurementAnchor>> =
        moshi.adapter(Types.newParameterizedType(
            MutableList::class.java, MatrixMeasurementAnchor::class.java
        ), emptySet(), "anchors")

    private val listOfMatrixMeasurementBuildingPointAdapter:
        JsonAdapter<List<MatrixMeasurementBuildingPoint>> =
        moshi.adapter(Types.newParameterizedType(
            MutableList::class.java, MatrixMeasurementBuildingPoint::class.java
        ), emptySet(), "buildingPoints")

    override fun toString(): String = "GeneratedJsonAdapter(MatrixMeasurementCell)"

    /**
     * Example: an object with cellIndex 3 and no "parts" key is read to the end and then fails
     * with a missing-property error. An object with "parts":null fails as soon as that key is
     * read.
     */
    override fun fromJson(reader: JsonReader): MatrixMeasurementCell {
        // Every local starts as null, so a null after the loop means the key never appeared. If a
        // key appears twice, the later value overwrites the earlier one.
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

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    cellIndex = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cellIndex",
                            "cellIndex", reader)
                // originIndex is the only property that may be null or absent, and both cases
                // leave it null.
                1 ->
                    originIndex = nullableIntAdapter.fromJson(reader)
                2 ->
                    mounted = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mounted",
                            "mounted", reader)
                3 ->
                    widthInCentimeters = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("widthInCentimeters",
                            "widthInCentimeters", reader)
                4 ->
                    heightInCentimeters = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("heightInCentimeters",
                            "heightInCentimeters", reader)
                5 ->
                    depthInCentimeters = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("depthInCentimeters",
                            "depthInCentimeters", reader)
                6 ->
                    parts = listOfMatrixMeasurementPartAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("parts", "parts", reader)
                7 ->
                    anchors = listOfMatrixMeasurementAnchorAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("anchors", "anchors", reader)
                8 ->
                    buildingPoints = listOfMatrixMeasurementBuildingPointAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("buildingPoints", "buildingPoints",
                                reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // This must pair with beginObject so that the reader is left positioned after this object
        // for the caller.
        reader.endObject()
        // Required properties are checked in declaration order, so when several are missing, only
        // the first one (cellIndex before mounted, and so on) is reported.
        return MatrixMeasurementCell(
            cellIndex = cellIndex ?: throw Util.missingProperty("cellIndex", "cellIndex", reader),
            originIndex = originIndex,
            mounted = mounted ?: throw Util.missingProperty("mounted", "mounted", reader),
            widthInCentimeters = widthInCentimeters ?: throw Util.missingProperty("widthInCentimeters",
                    "widthInCentimeters", reader),
            heightInCentimeters = heightInCentimeters ?: throw Util.missingProperty(
                    "heightInCentimeters", "heightInCentimeters", reader),
            depthInCentimeters = depthInCentimeters ?: throw Util.missingProperty("depthInCentimeters",
                    "depthInCentimeters", reader),
            parts = parts ?: throw Util.missingProperty("parts", "parts", reader),
            anchors = anchors ?: throw Util.missingProperty("anchors", "anchors", reader),
            buildingPoints = buildingPoints ?:
                    throw Util.missingProperty("buildingPoints", "buildingPoints", reader)
        )
    }

    /**
     * A null value is rejected here rather than written as JSON null. The adapter must be wrapped
     * with nullSafe() wherever null has to be accepted.
     */
    override fun toJson(writer: JsonWriter, value: MatrixMeasurementCell?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("cellIndex")
        intAdapter.toJson(writer, value.cellIndex)
        writer.name("originIndex")
        // originIndex is always written, even when null. Whether a null pair actually appears in
        // the output depends on the writer's serializeNulls setting.
        nullableIntAdapter.toJson(writer, value.originIndex)
        writer.name("mounted")
        booleanAdapter.toJson(writer, value.mounted)
        writer.name("widthInCentimeters")
        intAdapter.toJson(writer, value.widthInCentimeters)
        writer.name("heightInCentimeters")
        intAdapter.toJson(writer, value.heightInCentimeters)
        writer.name("depthInCentimeters")
        intAdapter.toJson(writer, value.depthInCentimeters)
        writer.name("parts")
        // Lists are written through the element adapters, so an empty list comes out as [].
        listOfMatrixMeasurementPartAdapter.toJson(writer, value.parts)
        writer.name("anchors")
        listOfMatrixMeasurementAnchorAdapter.toJson(writer, value.anchors)
        writer.name("buildingPoints")
        listOfMatrixMeasurementBuildingPointAdapter.toJson(writer, value.buildingPoints)
        writer.endObject()
    }
}
