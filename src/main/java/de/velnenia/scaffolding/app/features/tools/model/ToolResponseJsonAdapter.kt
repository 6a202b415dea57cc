/*
 * Converts ToolResponse to and from JSON with Moshi. Reading walks the object's keys, maps each to
 * an index through options, lets a per-type adapter parse the value, and builds the ToolResponse
 * only once the whole object has been read. The fields id, iconEnum, type and displayText must be
 * present and non-null, while schemaId may be absent or null. Writing emits all five keys in a
 * fixed order.
 */
package de.velnenia.scaffolding.app.features.tools.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ToolResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ToolResponse>() {
    /**
     * The order of these names sets the indices that selectName returns, so "id" is 0 and
     * "schemaId" is 4, and reordering them breaks the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "iconEnum", "type",
            "displayText", "schemaId")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(),
            "id")

    /**
     * One adapter serves iconEnum, type and displayText alike.
     */
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "iconEnum")

    /**
     * Uses the boxed Long type so that a JSON null can come back as a null schemaId.
     */
    private val nullableLongAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "schemaId")

    public override fun toString(): String {
        // 34 is the exact length of "GeneratedJsonAdapter(ToolResponse)", so the builder never has
        // to grow.
        val sb = StringBuilder(34)
        sb.append("GeneratedJsonAdapter(").append("ToolResponse").append(')')
        return sb.toString()
    }

    public override fun fromJson(reader: JsonReader): ToolResponse {
        // Each field starts as null so that a key missing from the JSON can be detected after the
        // loop.
        var id: Int? = null
        var iconEnum: String? = null
        var type: String? = null
        var displayText: String? = null
        var schemaId: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped, both name and value, so that extra fields do not
                    // make parsing fail.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = intAdapter.fromJson(reader)
                    // This rejects a key that is present with a JSON null, while the
                    // missingProperty check below covers a key that is absent.
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    iconEnum = stringAdapter.fromJson(reader)
                    if (iconEnum == null) {
                        throw Util.unexpectedNull("iconEnum", "iconEnum", reader)
                    }
                }
                2 -> {
                    type = stringAdapter.fromJson(reader)
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                }
                3 -> {
                    displayText = stringAdapter.fromJson(reader)
                    if (displayText == null) {
                        throw Util.unexpectedNull("displayText", "displayText", reader)
                    }
                }
                4 -> {
                    // There is no null check here. A repeated key, here or in any branch,
                    // overwrites the earlier value.
                    schemaId = nullableLongAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // For example, {"id":1,"iconEnum":"a","type":"b"} has no displayText, so missingProperty
        // throws here, after the object has already been consumed.
        return ToolResponse(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                iconEnum = iconEnum ?: throw Util.missingProperty("iconEnum", "iconEnum", reader),
                type = type ?: throw Util.missingProperty("type", "type", reader),
                displayText = displayText ?: throw Util.missingProperty("displayText", "displayText",
                        reader),
                schemaId = schemaId
        )
    }

    public override fun toJson(writer: JsonWriter, value: ToolResponse?) {
        // A null value is refused, so callers that need to write null wrap the adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("iconEnum")
        stringAdapter.toJson(writer, value.iconEnum)
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("displayText")
        stringAdapter.toJson(writer, value.displayText)
        writer.name("schemaId")
        nullableLongAdapter.toJson(writer, value.schemaId)
        writer.endObject()
    }
}
