/*
 * Converts JSON objects to OversizesResponse.Position values and back. fromJson reads the thirteen
 * keys in one pass and uses mask0 to record which of the five defaulted constructor parameters
 * actually appeared. When all five were read, it calls the constructor directly. Otherwise it
 * calls the Kotlin synthetic defaults constructor by reflection, passing mask0 so that the absent
 * ones take their declared defaults, and caches that constructor in constructorRef. Required
 * fields fail with a JsonDataException, either on an explicit null while reading or on absence
 * after the object ends.
 */
package de.velnenia.scaffolding.app.features.oversizes.repository.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull
import java.lang.reflect.Constructor
import kotlin.collections.emptySet

class OversizesResponse_PositionJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<OversizesResponse.Position>() {
  /**
   * Each name's index here is both the selectName result in fromJson and the bit number mask0
   * uses; for example, detailDescription at index 6 clears bit 6.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("billingServiceSheetItemId", "billingServiceSheetNo",
      "billingServiceSheetVersionNo", "colorCode", "itemType", "description", "detailDescription",
      "measuringUnitKey", "quantity", "reportedQuantity", "state", "serviceItemNo",
      "directoryOfServiceId")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "billingServiceSheetItemId")

  /**
   * Non-null String adapter shared by every required or defaulted string field; a JSON null passed
   * to it throws.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "colorCode")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "quantity")

  /**
   * serviceItemNo and directoryOfServiceId use nullable adapters, making them the only fields
   * where a JSON null is accepted and kept as null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "serviceItemNo")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.java, emptySet(),
      "directoryOfServiceId")

  @Volatile
  private var constructorRef: Constructor<OversizesResponse.Position>? = null

  override fun toString(): String = buildString(48) {
    append("GeneratedJsonAdapter(").append("OversizesResponse.Position").append(')')
  }

  /**
   * Duplicate keys keep their last value, and unknown keys are skipped along with their values.
   */
  override fun fromJson(reader: JsonReader): OversizesResponse.Position {
    var billingServiceSheetItemId: Long? = null
    var billingServiceSheetNo: Long? = null
    var billingServiceSheetVersionNo: Long? = null
    var colorCode: String? = null
    var itemType: String? = null
    var description: String? = null
    var detailDescription: String? = null
    var measuringUnitKey: String? = null
    // These start at 0.0 rather than null so the reflective call can unbox them into the primitive
    // double parameters even when the keys were absent.
    var quantity: Double? = 0.0
    var reportedQuantity: Double? = 0.0
    var state: String? = null
    var serviceItemNo: String? = null
    var directoryOfServiceId: Long? = null
    // All 32 bits start set; each defaulted field that is read clears its own bit, and any bit
    // still set tells the defaults constructor to use that parameter's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> billingServiceSheetItemId = longAdapter.fromJson(reader) ?: throw
            unexpectedNull("billingServiceSheetItemId", "billingServiceSheetItemId", reader)
        1 -> billingServiceSheetNo = longAdapter.fromJson(reader) ?: throw unexpectedNull("billingServiceSheetNo",
            "billingServiceSheetNo", reader)
        2 -> billingServiceSheetVersionNo = longAdapter.fromJson(reader) ?: throw
            unexpectedNull("billingServiceSheetVersionNo", "billingServiceSheetVersionNo", reader)
        3 -> colorCode = stringAdapter.fromJson(reader) ?: throw unexpectedNull("colorCode",
            "colorCode", reader)
        4 -> itemType = stringAdapter.fromJson(reader) ?: throw unexpectedNull("itemType", "itemType", reader)
        5 -> description = stringAdapter.fromJson(reader) ?: throw unexpectedNull("description",
            "description", reader)
        6 -> {
          detailDescription = stringAdapter.fromJson(reader) ?: throw
              unexpectedNull("detailDescription", "detailDescription", reader)
          // 0xffffffbf has every bit set except bit 6, the position of detailDescription in the
          // parameter list.
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          measuringUnitKey = stringAdapter.fromJson(reader) ?: throw unexpectedNull("measuringUnitKey",
              "measuringUnitKey", reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          quantity = doubleAdapter.fromJson(reader) ?: throw unexpectedNull("quantity", "quantity",
              reader)
          // Clears bit 8 for quantity; reportedQuantity clears bit 9 the same way below.
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          reportedQuantity = doubleAdapter.fromJson(reader) ?: throw unexpectedNull("reportedQuantity",
              "reportedQuantity", reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> state = stringAdapter.fromJson(reader) ?: throw unexpectedNull("state", "state", reader)
        11 -> {
          serviceItemNo = nullableStringAdapter.fromJson(reader)
          // Bit 11 is cleared even when the value read is null, so an explicit null still counts
          // as present and overrides the default.
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        // Neither directoryOfServiceId nor state clears a bit, so their presence never decides
        // which constructor path is taken.
        12 -> directoryOfServiceId = nullableLongAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffff43f is -1 with bits 6, 7, 8, 9 and 11 cleared, meaning all five defaulted keys were
    // read. If quantity is missing, bit 8 stays set, mask0 is 0xfffff53f and the reflective branch
    // runs. In this branch the casts and !! cannot fail, because each cleared bit implies its
    // variable was assigned a non-null value.
    if (mask0 == 0xfffff43f.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return OversizesResponse.Position(
          billingServiceSheetItemId = billingServiceSheetItemId ?: throw missingProperty("billingServiceSheetItemId", "billingServiceSheetItemId", reader),
          billingServiceSheetNo = billingServiceSheetNo ?: throw missingProperty("billingServiceSheetNo", "billingServiceSheetNo", reader),
          billingServiceSheetVersionNo = billingServiceSheetVersionNo ?: throw missingProperty("billingServiceSheetVersionNo", "billingServiceSheetVersionNo", reader),
          colorCode = colorCode ?: throw missingProperty("colorCode", "colorCode", reader),
          itemType = itemType ?: throw missingProperty("itemType", "itemType", reader),
          description = description ?: throw missingProperty("description", "description", reader),
          detailDescription = detailDescription as String,
          measuringUnitKey = measuringUnitKey as String,
          quantity = quantity!!,
          reportedQuantity = reportedQuantity!!,
          state = state ?: throw missingProperty("state", "state", reader),
          serviceItemNo = serviceItemNo,
          directoryOfServiceId = directoryOfServiceId
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<OversizesResponse.Position> = this.constructorRef ?:
          OversizesResponse.Position::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
            Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            Double::class.javaPrimitiveType, Double::class.javaPrimitiveType, String::class.java,
            String::class.java, Long::class.javaObjectType, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          // Storing the constructor lets later calls skip the getDeclaredConstructor lookup.
          this.constructorRef = it
        }
      // Required fields are still checked before the call; the last two arguments are the mask and
      // the marker slot that the synthetic constructor's signature requires, the marker passed as
      // null.
      return localConstructor.newInstance(
          billingServiceSheetItemId ?: throw missingProperty("billingServiceSheetItemId",
              "billingServiceSheetItemId", reader),
          billingServiceSheetNo ?: throw missingProperty("billingServiceSheetNo", "billingServiceSheetNo",
              reader),
          billingServiceSheetVersionNo ?: throw missingProperty("billingServiceSheetVersionNo",
              "billingServiceSheetVersionNo", reader),
          colorCode ?: throw missingProperty("colorCode", "colorCode", reader),
          itemType ?: throw missingProperty("itemType", "itemType", reader),
          description ?: throw missingProperty("description", "description", reader),
          detailDescription,
          measuringUnitKey,
          quantity,
          reportedQuantity,
          state ?: throw missingProperty("state", "state", reader),
          serviceItemNo,
          directoryOfServiceId,
          mask0,
          null
      )
    }
  }

  /**
   * Null input is rejected; wrap this adapter with nullSafe() to allow writing null.
   */
  override fun toJson(writer: JsonWriter, `value`: OversizesResponse.Position?) {
    if (`value` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in options order, and the four non-null defaulted fields are always present
    // in the output.
    writer.beginObject()
    writer.name("billingServiceSheetItemId")
    longAdapter.toJson(writer, `value`.billingServiceSheetItemId)
    writer.name("billingServiceSheetNo")
    longAdapter.toJson(writer, `value`.billingServiceSheetNo)
    writer.name("billingServiceSheetVersionNo")
    longAdapter.toJson(writer, `value`.billingServiceSheetVersionNo)
    writer.name("colorCode")
    stringAdapter.toJson(writer, `value`.colorCode)
    writer.name("itemType")
    stringAdapter.toJson(writer, `value`.itemType)
    writer.name("description")
    stringAdapter.toJson(writer, `value`.description)
    writer.name("detailDescription")
    stringAdapter.toJson(writer, `value`.detailDescription)
    writer.name("measuringUnitKey")
    stringAdapter.toJson(writer, `value`.measuringUnitKey)
    writer.name("quantity")
    doubleAdapter.toJson(writer, `value`.quantity)
    writer.name("reportedQuantity")
    doubleAdapter.toJson(writer, `value`.reportedQuantity)
    writer.name("state")
    stringAdapter.toJson(writer, `value`.state)
    writer.name("serviceItemNo")
    nullableStringAdapter.toJson(writer, `value`.serviceItemNo)
    writer.name("directoryOfServiceId")
    nullableLongAdapter.toJson(writer, `value`.directoryOfServiceId)
    writer.endObject()
  }
}
