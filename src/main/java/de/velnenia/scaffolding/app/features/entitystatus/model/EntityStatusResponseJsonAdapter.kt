/*
 * Reads and writes EntityStatusResponse as a JSON object with four required string fields.
 * fromJson collects each field into a nullable local while scanning names, and builds the response
 * only after the object closes. toJson writes the same four names in a fixed order. One shared
 * String adapter handles every field.
 */
package de.velnenia.scaffolding.app.features.entitystatus.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class EntityStatusResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EntityStatusResponse>() {
    /**
     * The order here fixes the indices that selectName returns below: colorCode 0, displayText 1,
     * enum 2, id 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("colorCode", "displayText",
        "enum", "id")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "colorCode")

    override fun fromJson(reader: JsonReader): EntityStatusResponse {
        reader.beginObject()
        var colorCode: String? = null
        var displayText: String? = null
        var enum_: String? = null
        var id: String? = null
        while (reader.hasNext()) {
            // An explicit JSON null for a known name fails at once. A repeated name overwrites the
            // earlier value. For an object holding id and an unknown key x, x yields -1, and its
            // name and value are skipped.
            when (reader.selectName(options)) {
                0 -> {
                    colorCode = stringAdapter.fromJson(reader)
                    if (colorCode == null) {
                        throw Util.unexpectedNull("colorCode", "colorCode", reader)
                    }
                }
                1 -> displayText = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("displayText", "displayText", reader)
                2 -> enum_ = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("enum_", "enum", reader)
                3 -> id = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absent fields are detected only here, after endObject. An object lacking displayText
        // therefore throws a missing-property error instead of building a response.
        return EntityStatusResponse(
                colorCode = colorCode ?: throw Util.missingProperty("colorCode", "colorCode",
            reader),
                displayText = displayText ?: throw Util.missingProperty("displayText",
            "displayText", reader),
                enum = enum_ ?: throw Util.missingProperty("enum_", "enum", reader),
                id = id ?: throw Util.missingProperty("id", "id", reader)
        )
    }

    /**
     * Output order is always colorCode, displayText, enum, id, however the input object was
     * ordered.
     */
    override fun toJson(writer: JsonWriter, value_: EntityStatusResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable" +
                " values.")
        }
        writer.beginObject()
        writer.name("colorCode")
        stringAdapter.toJson(writer, value_.colorCode)
        writer.name("displayText")
        stringAdapter.toJson(writer, value_.displayText)
        writer.name("enum")
        stringAdapter.toJson(writer, value_.enum)
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.endObject()
    }

    /**
     * The capacity 42 equals the length of GeneratedJsonAdapter(EntityStatusResponse): 21 + 20 + 1
     * characters.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(")
        append("EntityStatusResponse")
        append(')')
    }
}
