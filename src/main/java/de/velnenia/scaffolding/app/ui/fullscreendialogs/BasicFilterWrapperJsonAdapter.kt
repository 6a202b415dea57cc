/*
 * Reads and writes a BasicFilterWrapper as a JSON object with the keys filterId, filterLogic and
 * filterValues, using the adapters Moshi gives for String and List<String>. Reading accepts the
 * keys in any order and skips unknown ones. It throws when a key is missing or its value is null.
 * Writing always emits all three keys in a fixed order and rejects a null wrapper.
 */
package de.velnenia.scaffolding.app.ui.fullscreendialogs

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import kotlin.collections.emptySet

class BasicFilterWrapperJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BasicFilterWrapper>() {
  /**
   * The order of names here sets the index selectName returns: 0, 1 and 2 in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("filterId", "filterLogic",
      "filterValues")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "filterId")

  /**
   * One adapter serves both list fields, filterLogic and filterValues.
   */
  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "filterLogic")

  override fun toString(): String = StringBuilder(40)
      .append("GeneratedJsonAdapter(").append("BasicFilterWrapper").append(')')
      .toString()

  override fun fromJson(reader: JsonReader): BasicFilterWrapper {
    var filterId: String? = null
    var filterLogic: List<String>? = null
    var filterValues: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for a name not in options, which the last branch skips together with
      // its value.
      when (reader.selectName(options)) {
        0 -> filterId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("filterId",
            "filterId", reader)
        1 -> filterLogic = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "filterLogic", "filterLogic", reader)
        2 -> filterValues = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "filterValues", "filterValues", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves its variable null, and that null becomes a missing-property
    // exception here. A key that is present with a null value already failed inside the loop.
    return BasicFilterWrapper(
        filterId = filterId ?: throw Util.missingProperty("filterId", "filterId", reader),
        filterLogic = filterLogic ?: throw Util.missingProperty("filterLogic", "filterLogic",
            reader),
        filterValues = filterValues ?: throw Util.missingProperty("filterValues", "filterValues",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: BasicFilterWrapper?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in the same order as in options, whatever order they had when read.
    writer.beginObject()
    writer.name("filterId")
    stringAdapter.toJson(writer, value.filterId)
    writer.name("filterLogic")
    listOfStringAdapter.toJson(writer, value.filterLogic)
    writer.name("filterValues")
    listOfStringAdapter.toJson(writer, value.filterValues)
    writer.endObject()
  }
}
