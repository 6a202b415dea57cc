/*
 * Reads and writes WOColorIndicatorMapper as a JSON object with the keys colorCode and
 * filterLogic. fromJson walks the object's fields in any order and matches each name against a
 * prebuilt option table. It builds the mapper only after the object closes. toJson writes both
 * keys in a fixed order. colorCode is required and must not be null, while filterLogic may be
 * absent or null.
 */
package de.velnenia.scaffolding.app.database.workingordercolorindicator

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

internal class WOColorIndicatorMapperJsonAdapter(moshi: Moshi) : JsonAdapter<WOColorIndicatorMapper>() {
    /**
     * Option indices 0 and 1 match the when branches in fromJson, so reordering these names
     * changes which field a key fills.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("colorCode", "filterLogic")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "colorCode")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "filterLogic")

    override fun toString(): String = "GeneratedJsonAdapter(${"WOColorIndicatorMapper"})"

    override fun fromJson(reader: JsonReader): WOColorIndicatorMapper {
        reader.beginObject()
        var colorCode: String? = null
        var filterLogic: List<String>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields in the
                    // input are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    colorCode = stringAdapter.fromJson(reader) ?: throw unexpectedNull("colorCode",
                        "colorCode",
                        reader)
                }
                // A JSON null and a missing key both leave filterLogic null.
                1 -> filterLogic = nullableListOfStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return WOColorIndicatorMapper(
            colorCode =
            colorCode ?: throw missingProperty("colorCode", "colorCode", reader),
            filterLogic = filterLogic
        )
    }

    override fun toJson(writer: JsonWriter, value: WOColorIndicatorMapper?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("colorCode")
        stringAdapter.toJson(writer, value.colorCode)
        writer.name("filterLogic")
        nullableListOfStringAdapter.toJson(writer, value.filterLogic)
        writer.endObject()
    }
}
