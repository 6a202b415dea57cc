/*
 * Reads and writes DirectoryOfServiceItemMapper as a Moshi JSON object, using one shared reader
 * Options table and one delegate adapter per field type. fromJson walks the object's keys, stores
 * each recognized value in a local and clears one bit in mask0 for each key seen. The mask then
 * decides between the plain constructor and the Kotlin default-arguments constructor, which is
 * looked up by reflection and cached in constructorRef. toJson writes every field back under the
 * same JSON names in a fixed order.
 */
package de.velnenia.scaffolding.app.database.scaffolds

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DirectoryOfServiceItemMapperJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DirectoryOfServiceItemMapper>() {
  /**
   * Positions here are the indices selectName returns, so their order must match the when branches
   * in fromJson: index 0 is DirectoryOfServicesId and index 9 is measuringUnitKeys.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("DirectoryOfServicesId",
      "serviceItemNo", "customerNo", "SurchargeCalculationOption", "shortDescription",
      "DefaultQuotationText", "measuringUnitKey", "unitPrice", "unitPriceRent", "measuringUnitKeys",
      "longDescription")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "directoryOfServicesId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "serviceNo")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "surchargeCalculationOption")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "measuringUnitKeys")

  @Volatile
  private var constructorRef: Constructor<DirectoryOfServiceItemMapper>? = null

  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("DirectoryOfServiceItemMapper").append(')')
  }

  override fun fromJson(reader: JsonReader): DirectoryOfServiceItemMapper {
    // Starts at 0L as a placeholder for the primitive long parameter; if the key is absent, its
    // mask bit stays set and the constructor substitutes -1L instead.
    var directoryOfServicesId: Long? = 0L
    var serviceNo: String? = null
    var customerNo: String? = null
    var surchargeCalculationOption: String? = null
    var description: String? = null
    var quotationText: String? = null
    var measuringUnitKey: String? = null
    var unitPrice: String? = null
    var unitPriceRent: String? = null
    var measuringUnitKeys: List<String>? = null
    var longDescription: String? = null
    // Bit i stays set while option i is unseen; all bits start set, so the low 11 bits track the
    // 11 keys.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for a non-null field fails here through Util.unexpectedNull
          // instead of falling back to the default; a repeated key simply overwrites the earlier
          // value.
          directoryOfServicesId = longAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("directoryOfServicesId", "DirectoryOfServicesId", reader)
          mask0 = mask0 and 0x1.inv()
        }

        1 -> {
          serviceNo = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("serviceNo",
              "serviceItemNo", reader)
          mask0 = mask0 and 0x2.inv()
        }

        2 -> {
          customerNo = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("customerNo",
              "customerNo", reader)
          mask0 = mask0 and 0x4.inv()
        }

        3 -> {
          // Nullable fields accept JSON null as null and still clear their bit, so the default ""
          // is not used for them.
          surchargeCalculationOption = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }

        4 -> {
          description = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }

        5 -> {
          quotationText = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }

        6 -> {
          measuringUnitKey = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x40.inv()
        }

        7 -> {
          unitPrice = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x80.inv()
        }

        8 -> {
          unitPriceRent = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x100.inv()
        }

        9 -> {
          measuringUnitKeys = listOfStringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("measuringUnitKeys", "measuringUnitKeys", reader)
          mask0 = mask0 and 0x200.inv()
        }

        10 -> {
          longDescription = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x400.inv()
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffff800 has only the low 11 bits cleared, meaning every key was present, so all values
    // come from JSON and the direct constructor suffices.
    if (mask0 == 0xfffff800.toInt()) {
      return DirectoryOfServiceItemMapper(
        directoryOfServicesId = directoryOfServicesId!!,
        serviceNo = serviceNo as String,
        customerNo = customerNo as String,
        surchargeCalculationOption = surchargeCalculationOption,
        description = description,
        quotationText = quotationText,
        measuringUnitKey = measuringUnitKey,
        unitPrice = unitPrice,
        unitPriceRent = unitPriceRent,
        measuringUnitKeys = measuringUnitKeys as List<String>,
        longDescription = longDescription
      )
    } else {
      // Example: with only serviceItemNo and customerNo present, mask0 is 0xfffffff9; bits 0 and 3
      // to 10 remain set, so this constructor fills directoryOfServicesId with -1L, the other
      // strings with "" and measuringUnitKeys with an empty list.
      val localConstructor: Constructor<DirectoryOfServiceItemMapper> = this.constructorRef
          ?: DirectoryOfServiceItemMapper::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          List::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      // The trailing mask0 tells the constructor which parameters to replace with defaults, and
      // the null fills the marker parameter.
      return localConstructor.newInstance(
        directoryOfServicesId,
        serviceNo,
        customerNo,
        surchargeCalculationOption,
        description,
        quotationText,
        measuringUnitKey,
        unitPrice,
        unitPriceRent,
        measuringUnitKeys,
        longDescription,
        mask0,
        null
      )
    }
  }

  /**
   * A null value is rejected instead of being written as JSON null; callers who want that must
   * wrap the adapter with nullSafe(), as the message says.
   */
  override fun toJson(writer: JsonWriter, value_: DirectoryOfServiceItemMapper?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("DirectoryOfServicesId")
    longAdapter.toJson(writer, value_.directoryOfServicesId)

    writer.name("serviceItemNo")
    stringAdapter.toJson(writer, value_.serviceNo)

    writer.name("customerNo")
    stringAdapter.toJson(writer, value_.customerNo)

    writer.name("SurchargeCalculationOption")
    nullableStringAdapter.toJson(writer, value_.surchargeCalculationOption)

    writer.name("shortDescription")
    nullableStringAdapter.toJson(writer, value_.description)

    writer.name("DefaultQuotationText")
    nullableStringAdapter.toJson(writer, value_.quotationText)

    writer.name("measuringUnitKey")
    nullableStringAdapter.toJson(writer, value_.measuringUnitKey)

    writer.name("unitPrice")
    nullableStringAdapter.toJson(writer, value_.unitPrice)

    writer.name("unitPriceRent")
    nullableStringAdapter.toJson(writer, value_.unitPriceRent)

    writer.name("measuringUnitKeys")
    listOfStringAdapter.toJson(writer, value_.measuringUnitKeys)

    writer.name("longDescription")
    nullableStringAdapter.toJson(writer, value_.longDescription)

    writer.endObject()
  }
}
