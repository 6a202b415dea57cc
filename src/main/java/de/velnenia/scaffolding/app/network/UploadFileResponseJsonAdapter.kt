/*
 * Converts UploadFileResponse to and from a JSON object with Moshi. Reading walks the object's
 * keys, matches each against options by position and hands the value to a per-type adapter.
 * Writing emits all five keys in a fixed order. The JSON key thumb_path maps to the thumbnail
 * property; fid and filepath are required, while the other three may be null or absent.
 */
package de.velnenia.scaffolding.app.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import kotlin.collections.emptySet

class UploadFileResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UploadFileResponse>() {
  /**
   * The position of each name here is the case number selectName returns in fromJson, so
   * reordering this list would put values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("fid", "filepath",
      "compoundKey", "filename", "thumb_path")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java,
      emptySet(), "fid")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "filepath")

  /**
   * Shared by compoundKey, filename and thumb_path, each of which accepts an explicit JSON null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "compoundKey")

  override fun toString(): String = StringBuilder(40)
      .append("GeneratedJsonAdapter(").append("UploadFileResponse").append(')')
      .toString()

  override fun fromJson(reader: JsonReader): UploadFileResponse {
    reader.beginObject()
    var fid: Long? = null
    var filepath: String? = null
    var compoundKey: String? = null
    var filename: String? = null
    var thumbnail: String? = null
    // A repeated key overwrites the earlier value, so the last one wins: {"fid":1,"fid":2} gives
    // fid 2.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null for fid fails here at once, whereas a missing fid is caught only
          // after the loop.
          fid = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fid", "fid", reader)
        }
        1 -> filepath = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("filepath",
            "filepath", reader)
        2 -> compoundKey = nullableStringAdapter.fromJson(reader)
        3 -> filename = nullableStringAdapter.fromJson(reader)
        4 -> thumbnail = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required fields still null at this point were never present, so the call fails with a
    // missing-property error instead of building the object.
    return UploadFileResponse(
        fid = fid ?: throw Util.missingProperty("fid", "fid", reader),
        filepath = filepath ?: throw Util.missingProperty("filepath", "filepath", reader),
        compoundKey = compoundKey,
        filename = filename,
        thumbnail = thumbnail
    )
  }

  override fun toJson(writer: JsonWriter, value: UploadFileResponse?) {
    // A null value is rejected rather than written as JSON null; a nullSafe() wrapper is needed
    // for that case.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("fid")
    longAdapter.toJson(writer, value.fid)
    writer.name("filepath")
    stringAdapter.toJson(writer, value.filepath)
    writer.name("compoundKey")
    nullableStringAdapter.toJson(writer, value.compoundKey)
    writer.name("filename")
    nullableStringAdapter.toJson(writer, value.filename)
    // The thumbnail property is written under thumb_path, matching option 4 in fromJson.
    writer.name("thumb_path")
    nullableStringAdapter.toJson(writer, value.thumbnail)
    writer.endObject()
  }
}
