/*
 * Converts OversizeHeadPostResponse to and from JSON with Moshi. Reading matches keys by their
 * index in options and skips unknown keys. The sheet number must be present and non-null. The
 * version may be absent or null. Writing always emits both names in a fixed order.
 */
package de.velnenia.scaffolding.app.features.oversizes.repository.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class OversizeHeadPostResponseJsonAdapter(moshi: Moshi) :
  JsonAdapter<OversizeHeadPostResponse>() {
  /**
   * The order here fixes the indexes that selectName returns: 0 for the sheet number and 1 for the
   * version.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("billingServiceSheetNo",
      "billingServiceSheetVersionNo")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "billingServiceSheetNo")

  /**
   * The boxed Long type lets this adapter accept and yield null for the optional version.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
      "billingServiceSheetVersionNo")

  public override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("OversizeHeadPostResponse").append(')') }

  public override fun fromJson(reader: JsonReader): OversizeHeadPostResponse {
    var _reader = reader
    // Both locals start as null, so a key never seen in the object can be detected after the loop.
    var billingServiceSheetNo: Long? = null
    var billingServiceSheetVersionNo: Long? = null
    _reader.beginObject()
    while (_reader.hasNext()) {
      when (_reader.selectName(options)) {
        // An explicit JSON null for the required sheet number fails right away and names the
        // field.
        0 -> billingServiceSheetNo = longAdapter.fromJson(_reader) ?: throw
            Util.unexpectedNull("billingServiceSheetNo", "billingServiceSheetNo", _reader)
        // A null or absent version stays null, and map later turns it into version 1.
        1 -> billingServiceSheetVersionNo = nullableLongAdapter.fromJson(_reader)
        -1 -> {
          // Unknown name, skip it.
          _reader.skipName()
          _reader.skipValue()
        }
      }
    }
    _reader.endObject()
    // If the sheet number key never appeared, construction fails with a missing-property error
    // instead of defaulting.
    return OversizeHeadPostResponse(
        billingServiceSheetNo = billingServiceSheetNo ?: throw
            Util.missingProperty("billingServiceSheetNo", "billingServiceSheetNo", _reader),
        billingServiceSheetVersionNo = billingServiceSheetVersionNo
    )
  }

  public override fun toJson(writer: JsonWriter, value_: OversizeHeadPostResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("billingServiceSheetNo")
    longAdapter.toJson(writer, value_.
        billingServiceSheetNo)
    writer.name("billingServiceSheetVersionNo")
    nullableLongAdapter.toJson(writer, value_.billingServiceSheetVersionNo)
    writer.endObject()
  }
}
