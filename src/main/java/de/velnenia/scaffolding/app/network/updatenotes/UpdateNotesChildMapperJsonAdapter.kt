/*
 * Reads and writes UpdateNotesChildMapper as JSON for Moshi. fromJson walks the object once,
 * matches each key against a fixed option list and builds the mapper only after endObject. toJson
 * emits all five keys in a fixed order. Only id is required and must be non-null; the other four
 * may be absent or null.
 */
package de.velnenia.scaffolding.app.network.updatenotes

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UpdateNotesChildMapperJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UpdateNotesChildMapper>() {
    /**
     * The order here fixes the selectName results handled in fromJson: 0 is id and 4 is
     * htmlContent.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
        "title", "imageURL", "description", "htmlContent")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "title")

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("UpdateNotesChildMapper").append(')')
    }

    override fun fromJson(reader: JsonReader): UpdateNotesChildMapper {
        var id: String? = null
        var title: String? = null
        var imageURL: String? = null
        var description: String? = null
        var htmlContent: String? = null
        // Consumes the opening brace, so a non-object token makes parsing throw here.
        reader.beginObject()
        while (reader.hasNext()) {
            // An unknown key gives -1 and is skipped along with its value, so extra server fields
            // do not fail parsing.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit null id fails here, while a missing id fails only after the
                    // whole object is read.
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                }
                // A repeated key overwrites the earlier value, so the last one wins.
                1 -> title = nullableStringAdapter.fromJson(reader)
                2 -> imageURL = nullableStringAdapter.fromJson(reader)
                3 -> description = nullableStringAdapter.fromJson(reader)
                4 -> htmlContent = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return UpdateNotesChildMapper(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            title = title,
            imageURL = imageURL,
            description = description,
            htmlContent = htmlContent
        )
    }

    override fun toJson(writer: JsonWriter, value_: UpdateNotesChildMapper?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("imageURL")
        nullableStringAdapter.toJson(writer, value_.imageURL)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("htmlContent")
        nullableStringAdapter.toJson(writer, value_.htmlContent)
        writer.endObject()
    }
}
