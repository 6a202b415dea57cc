/*
 * Moshi adapter that reads and writes MatrixMeasurementAvailableAnchorResponse as a JSON object
 * with the keys id, title and attachableTo. fromJson walks the object once, storing each known
 * field in a local and skipping unknown keys, then builds the response and throws if any field was
 * absent. toJson writes the three fields in fixed order. The three delegate adapters are obtained
 * from the Moshi instance once, at construction.
 */
package de.velnenia.scaffolding.app.features.matrixmeasurement.model.anchors

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class MatrixMeasurementAvailableAnchorResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<MatrixMeasurementAvailableAnchorResponse>() {
    /**
     * Key order fixes the indices that selectName returns: 0 is id, 1 title, 2 attachableTo.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "attachableTo")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!,
            emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "title")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "attachableTo")

    override fun toString(): String = "GeneratedJsonAdapter(MatrixMeasurementAvailableAnchorResponse)"

    override fun fromJson(reader: JsonReader): MatrixMeasurementAvailableAnchorResponse {
        reader.beginObject()
        var id: Long? = null
        var title: String? = null
        var attachableTo: List<String>? = null
        // If a key repeats, the later value overwrites the earlier one in the local.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for any of the three keys throws at once, naming that key.
                0 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                        "title", reader)
                2 -> attachableTo =
                        listOfStringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("attachableTo", "attachableTo", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The name was skipped first, so this skips its value, leaving the reader on
                    // the next key or the object's end; an extra "note":1, for example, is passed
                    // over.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null and throws here; {"id":5,"title":"a"},
        // for example, fails on attachableTo.
        return MatrixMeasurementAvailableAnchorResponse(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                title = title ?: throw Util.missingProperty("title", "title", reader),
                attachableTo = attachableTo ?: throw Util.missingProperty("attachableTo",
                "attachableTo", reader)
        )
    }

    /**
     * A null value is refused rather than written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: MatrixMeasurementAvailableAnchorResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("attachableTo")
        listOfStringAdapter.toJson(writer, value_.attachableTo)
        writer.endObject()
    }
}
