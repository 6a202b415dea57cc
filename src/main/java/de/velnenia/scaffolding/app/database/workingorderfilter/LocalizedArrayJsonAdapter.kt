/*
 * Reads and writes LocalizedArray as a JSON object whose de and en fields are string arrays.
 * fromJson accepts the keys in any order and ignores unknown ones. It requires both keys to be
 * present and non-null before it constructs the result. toJson always writes de, then en. A single
 * list adapter, obtained from the Moshi instance, handles both fields.
 */
package de.velnenia.scaffolding.app.database.workingorderfilter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

internal class LocalizedArrayJsonAdapter(moshi: Moshi) : JsonAdapter<LocalizedArray>() {
    private val options: JsonReader.Options = JsonReader.Options.of("de", "en")

    /**
     * One adapter serves both de and en, since the two fields share the type List<String>.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "de")

    override fun toString(): String = "GeneratedJsonAdapter(${"LocalizedArray"})"

    override fun fromJson(reader: JsonReader): LocalizedArray {
        reader.beginObject()
        var de: List<String>? = null
        var en: List<String>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null throws here, while an absent key is caught after endObject by
                // missingProperty.
                0 -> {
                    de = listOfStringAdapter.fromJson(reader) ?: throw unexpectedNull("de", "de",
                        reader)
                }
                1 -> {
                    en = listOfStringAdapter.fromJson(reader) ?: throw unexpectedNull("en", "en",
                        reader)
                }
            }
        }
        reader.endObject()
        // For example, {"de":["a"]} with no en key throws missingProperty for en.
        return LocalizedArray(
            de = de ?: throw missingProperty("de", "de", reader),
            en = en ?: throw missingProperty("en", "en", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: LocalizedArray?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("de")
        listOfStringAdapter.toJson(writer, value.de)
        writer.name("en")
        listOfStringAdapter.toJson(writer, value.en)
        writer.endObject()
    }
}
