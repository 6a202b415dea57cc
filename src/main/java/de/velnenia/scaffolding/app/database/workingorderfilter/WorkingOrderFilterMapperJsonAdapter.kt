/*
 * Reads and writes WorkingOrderFilterMapper as a JSON object with Moshi, passing each field to a
 * type-specific adapter that is created once in the constructor. fromJson gathers the four fields
 * into nullable locals in whatever order the keys arrive. It then requires filterType, filterName
 * and filterLogic, while filterValues may be absent. toJson writes all four names in a fixed
 * order.
 */
package de.velnenia.scaffolding.app.database.workingorderfilter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class WorkingOrderFilterMapperJsonAdapter(
  moshi: Moshi
) : JsonAdapter<WorkingOrderFilterMapper>() {
  /**
   * selectName returns the position of a key in this list, so the branches 0 to 3 in fromJson
   * depend on this exact order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("filterType", "filterName", "filterValues",
      "filterLogic")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "filterType")

  private val localizedStringAdapter: JsonAdapter<LocalizedString> =
      moshi.adapter(LocalizedString::class.java, emptySet(), "filterName")

  private val nullableLocalizedArrayAdapter: JsonAdapter<LocalizedArray?> =
      moshi.adapter(LocalizedArray::class.java, emptySet(), "filterValues")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "filterLogic")

  override fun toString(): String = "GeneratedJsonAdapter(WorkingOrderFilterMapper)"

  override fun fromJson(reader: JsonReader): WorkingOrderFilterMapper {
    var filterType: String? = null
    var filterName: LocalizedString? = null
    var filterValues: LocalizedArray? = null
    var filterLogic: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // If a key appears twice, the later value overwrites the earlier one.
      when (reader.selectName(options)) {
        // An explicit JSON null for a required field fails at once with unexpectedNull, before the
        // object is finished.
        0 -> filterType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("filterType",
            "filterType", reader)
        1 -> filterName = localizedStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("filterName",
            "filterName", reader)
        // There is no null check here, so an explicit null leaves filterValues null, just as a
        // missing key does.
        2 -> filterValues = nullableLocalizedArrayAdapter.fromJson(reader)
        3 -> filterLogic = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("filterLogic",
            "filterLogic", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A required key that never appeared fails here with missingProperty, which is a different
    // error from the unexpectedNull thrown inside the loop.
    return WorkingOrderFilterMapper(
        filterType = filterType ?: throw Util.missingProperty("filterType", "filterType", reader),
        filterName = filterName ?: throw Util.missingProperty("filterName", "filterName", reader),
        filterValues = filterValues,
        filterLogic = filterLogic ?: throw Util.missingProperty("filterLogic", "filterLogic",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: WorkingOrderFilterMapper?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("filterType")
    stringAdapter.toJson(writer, value_.filterType)
    writer.name("filterName")
    localizedStringAdapter.toJson(writer, value_.filterName)
    writer.name("filterValues")
    nullableLocalizedArrayAdapter.toJson(writer, value_.filterValues)
    writer.name("filterLogic")
    listOfStringAdapter.toJson(writer, value_.filterLogic)
    writer.endObject()
  }
}
