/*
 * Converts UploadFileResponse to and from a JSON object with Moshi. fromJson walks the object's
 * keys, matching each one by index against options. It requires fid and filepath and leaves
 * compoundKey, filename and thumbnail null when they are absent. toJson always writes all five
 * keys in a fixed order, and the JSON key thumb_path maps to the thumbnail property.
 */
package de.velnenia.scaffolding.app.utilities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import kotlin.collections.emptySet

internal class UploadFileResponseJsonAdapter(moshi: Moshi) : JsonAdapter<UploadFileResponse>() {
    /**
     * The order of these names sets the indices that selectName returns, so reordering them
     * requires renumbering the when branches in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("fid", "filepath", "compoundKey", "filename", "thumb_path")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.java,
        emptySet(), "fid"
    )
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "filepath"
    )
    /**
     * One adapter serves all three optional fields, so a JSON null stays null instead of throwing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(), "compoundKey"
    )

    override fun toString(): String {
        return buildString(40) {
            append("GeneratedJsonAdapter(").append("UploadFileResponse").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): UploadFileResponse {
        // Every local starts as null, so after the loop a null fid or filepath means the key never
        // appeared.
        var fid: Long? = null
        var filepath: String? = null
        var compoundKey: String? = null
        var filename: String? = null
        var thumbnail: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for fid throws here, while a missing fid key is reported
                // separately when the object is built.
                0 -> fid = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "fid", "fid",
                    reader
                )
                1 -> filepath = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "filepath",
                    "filepath", reader
                )
                2 -> compoundKey = nullableStringAdapter.fromJson(reader)
                3 -> filename = nullableStringAdapter.fromJson(reader)
                4 -> thumbnail = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // selectName returns -1 without consuming an unknown name, so both the name
                    // and its value must be skipped to keep the reader aligned.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"filepath":"a"} without fid throws missingProperty for fid, while absent
        // optional keys simply stay null.
        return UploadFileResponse(
            fid = fid ?: throw Util.missingProperty("fid", "fid", reader),
            filepath = filepath ?: throw Util.missingProperty("filepath", "filepath", reader),
            compoundKey = compoundKey, filename = filename, thumbnail = thumbnail
        )
    }

    override fun toJson(writer: JsonWriter, value_: UploadFileResponse?) {
        // Only non-null values are written, and a null value must be handled by a wrapping
        // adapter.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("fid")
        longAdapter.toJson(writer, value_.fid)
        writer.name("filepath")
        stringAdapter.toJson(writer, value_.filepath)
        writer.name("compoundKey")
        nullableStringAdapter.toJson(writer, value_.compoundKey)
        writer.name("filename")
        nullableStringAdapter.toJson(writer, value_.filename)
        // The thumbnail property is written under thumb_path, which matches index 4 in options so
        // that output reads back unchanged.
        writer.name("thumb_path")
        nullableStringAdapter.toJson(writer, value_.thumbnail)
        writer.endObject()
    }
}
