/*
 * Reads and writes LocalizedString as a JSON object with the string fields de and en, both
 * required. fromJson collects the fields in any order and skips unknown keys. It throws if either
 * field is null or missing. toJson writes de, then en, and rejects a null value.
 */
package de.velnenia.scaffolding.app.database.workingorderfilter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

class LocalizedStringJsonAdapter(moshi: Moshi) : JsonAdapter<LocalizedString>() {

    private val options: JsonReader.Options = JsonReader.Options.of("de", "en")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "de")

    override fun toString(): String = "GeneratedJsonAdapter(${"LocalizedString"})"

    override fun fromJson(reader: JsonReader): LocalizedString {
        reader.beginObject()
        var de: String? = null
        var en: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // A null value fails at once via unexpectedNull. A later duplicate key overwrites
                // the earlier value.
                0 -> {
                    de = stringAdapter.fromJson(reader) ?: throw unexpectedNull("de", "de", reader)
                }

                1 -> en = stringAdapter.fromJson(reader) ?: throw unexpectedNull("en", "en", reader)
            }
        }
        reader.endObject()
        // Absent keys are detected only here, after the whole object has been read.
        return LocalizedString(
            de = de ?: throw missingProperty("de", "de", reader),
            en = en ?: throw missingProperty("en", "en", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: LocalizedString?) {
        // Null is refused here; callers that need nulls wrap the adapter with nullSafe(), as the
        // message says.
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("de")
        stringAdapter.toJson(writer, value.de)
        writer.name("en")
        stringAdapter.toJson(writer, value.en)
        writer.endObject()
    }
}
