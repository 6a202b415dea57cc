/*
 * Converts OversizeItemPostResponse to and from JSON with Moshi. Reading walks the object once,
 * matches keys by their index in options and skips unknown keys. Both the item id and uniqueId are
 * required. An explicit null fails during the loop, and an absent key fails when the object is
 * built. Writing emits both fields in a fixed order.
 */
package de.velnenia.scaffolding.app.features.oversizes.repository.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class OversizeItemPostResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<OversizeItemPostResponse>() {
    /**
     * Index 0 maps to the item id and index 1 to uniqueId in the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("billingServiceSheetItemId",
        "uniqueId")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
        "billingServiceSheetItemId")

    /**
     * uniqueId is read as a non-null String, so a JSON null here is treated as an error.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "uniqueId")

    public override fun toString(): String = buildString(46) {
            append("GeneratedJsonAdapter(").append("OversizeItemPostResponse").append(')') }

    public override fun fromJson(reader: JsonReader): OversizeItemPostResponse {
        var _reader = reader
        // The nullable locals record whether each key was seen. They stay null until their name is
        // matched.
        var billingServiceSheetItemId: Long? = null
        var uniqueId: String? = null
        _reader.beginObject()
        while (_reader.hasNext()) {
            when (_reader.selectName(options)) {
                // A JSON null for the item id throws unexpectedNull, naming the field and the
                // reader's path.
                0 -> billingServiceSheetItemId = longAdapter.fromJson(_reader) ?: throw
                    Util.unexpectedNull("billingServiceSheetItemId", "billingServiceSheetItemId",
                    _reader)
                1 -> uniqueId = stringAdapter.fromJson(_reader) ?: throw
                    Util.unexpectedNull("uniqueId", "uniqueId", _reader)
                -1 -> {
                    // Unknown name, skip it.
                    _reader.skipName()
                    // The name and its whole value, even a nested object or array, are consumed,
                    // so the loop resumes at the next key.
                    _reader.skipValue()
                }
            }
        }
        _reader.endObject()
        // A key that is still null here never appeared, so missingProperty is thrown for the first
        // one checked.
        return OversizeItemPostResponse(
            billingServiceSheetItemId = billingServiceSheetItemId ?: throw
                Util.missingProperty("billingServiceSheetItemId", "billingServiceSheetItemId",
                _reader),
            uniqueId = uniqueId ?: throw Util.missingProperty("uniqueId", "uniqueId", _reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: OversizeItemPostResponse?) {
        // Null responses are rejected here, so writing a nullable value needs a wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("billingServiceSheetItemId")
        longAdapter.toJson(writer, value_.billingServiceSheetItemId)
        writer.name("uniqueId")
        stringAdapter.toJson(writer, value_.uniqueId)
        writer.endObject()
    }
}
