/*
 * Converts JSON objects to OversizesResponse values and back, for use by a Moshi instance.
 * fromJson reads the object's keys in one pass and matches each against the options table. It
 * hands each value to an adapter that Moshi supplies in the constructor, and the positions list
 * goes through a list adapter that Moshi resolves for OversizesResponse.Position. Required fields
 * are checked only after the whole object has been read, so an absent key fails at the end, while
 * an explicit null fails as soon as it is read. toJson writes the same five keys in a fixed order.
 */
package de.velnenia.scaffolding.app.features.oversizes.repository.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull
import kotlin.collections.emptySet

class OversizesResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<OversizesResponse>() {
  /**
   * The position of each name here is the index selectName returns, so this order must match the
   * when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("billingServiceSheetNo", "billingServiceSheetVersionNo",
      "detailDescription", "evaluationDate", "positions")

  /**
   * Shared by both sheet number fields; the last argument only names the property in Moshi's error
   * messages.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "billingServiceSheetNo")

  /**
   * Used for detailDescription and evaluationDate, the two fields that may be null or absent.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "detailDescription")

  /**
   * Moshi builds this from the List<Position> type, so each element is read by whatever adapter
   * Moshi holds for Position.
   */
  private val listOfPositionAdapter: JsonAdapter<List<OversizesResponse.Position>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      OversizesResponse.Position::class.java), emptySet(), "positions")

  override fun toString(): String = buildString(39) {
    append("GeneratedJsonAdapter(").append("OversizesResponse").append(')')
  }

  override fun fromJson(reader: JsonReader): OversizesResponse {
    // The locals start null so that null after the loop means the key never appeared; a key that
    // appears twice keeps its last value.
    var billingServiceSheetNo: Long? = null
    var billingServiceSheetVersionNo: Long? = null
    var detailDescription: String? = null
    var evaluationDate: String? = null
    var positions: List<OversizesResponse.Position>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for a non-null Long throws a JsonDataException here, naming the
        // field and the reader path.
        0 -> billingServiceSheetNo = longAdapter.fromJson(reader) ?: throw unexpectedNull("billingServiceSheetNo",
            "billingServiceSheetNo", reader)
        1 -> billingServiceSheetVersionNo = longAdapter.fromJson(reader) ?: throw
            unexpectedNull("billingServiceSheetVersionNo", "billingServiceSheetVersionNo", reader)
        2 -> detailDescription = nullableStringAdapter.fromJson(reader)
        3 -> evaluationDate = nullableStringAdapter.fromJson(reader)
        4 -> positions = listOfPositionAdapter.fromJson(reader) ?: throw unexpectedNull("positions",
            "positions", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the name and its whole value, including any nested object or array, are consumed,
          // so unknown keys never disturb the loop.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required fields are verified only now; for example, an object holding only positions fails
    // on billingServiceSheetNo, the first one checked.
    return OversizesResponse(
        billingServiceSheetNo = billingServiceSheetNo ?: throw missingProperty("billingServiceSheetNo",
            "billingServiceSheetNo", reader),
        billingServiceSheetVersionNo = billingServiceSheetVersionNo ?: throw
            missingProperty("billingServiceSheetVersionNo", "billingServiceSheetVersionNo",
            reader),
        detailDescription = detailDescription,
        evaluationDate = evaluationDate,
        positions = positions ?: throw missingProperty("positions", "positions", reader)
    )
  }

  /**
   * A null value is rejected instead of written as JSON null; callers that need null output must
   * wrap this adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, `value`: OversizesResponse?) {
    if (`value` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // A null detailDescription or evaluationDate goes through nullableStringAdapter rather than
    // failing.
    writer.beginObject()
    writer.name("billingServiceSheetNo")
    longAdapter.toJson(writer, `value`.billingServiceSheetNo)
    writer.name("billingServiceSheetVersionNo")
    longAdapter.toJson(writer, `value`.billingServiceSheetVersionNo)
    writer.name("detailDescription")
    nullableStringAdapter.toJson(writer, `value`.detailDescription)
    writer.name("evaluationDate")
    nullableStringAdapter.toJson(writer, `value`.evaluationDate)
    writer.name("positions")
    listOfPositionAdapter.toJson(writer, `value`.positions)
    writer.endObject()
  }
}
