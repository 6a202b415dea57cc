/*
 * Converts DirectoryOfServiceMapper to and from JSON for Moshi. fromJson reads each known key into
 * a local and clears that property's bit in a mask. When all seven keys were seen it calls the
 * primary constructor; otherwise it uses Kotlin's defaults constructor, which it looks up by
 * reflection and caches, so absent keys keep the data class defaults. toJson always writes all
 * seven keys.
 */
package de.velnenia.scaffolding.app.database.scaffolds

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class DirectoryOfServiceMapperJsonAdapter(moshi: Moshi) : JsonAdapter<DirectoryOfServiceMapper>() {

    /**
     * The index of each name here is what selectName returns, and the when branches and mask bits
     * in fromJson depend on it, so reordering these names shifts every branch.
     */
    private val options = JsonReader.Options.of("DirectoryOfServicesId",
            "directoryNo", "directoryVersion", "directoryName", "description", "type", "pages")

    private val longAdapter = moshi.adapter<Long>(Long::class.java, emptySet(), "id")

    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "directoryNo")

    /**
     * This adapter is kept apart from stringAdapter because only type may be JSON null, while the
     * other strings reject null.
     */
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "type")

    private val intAdapter = moshi.adapter<Int>(Int::class.java, emptySet(), "pages")

    override fun toString(): String {
        return "GeneratedJsonAdapter(${DirectoryOfServiceMapper::class.java.simpleName})"
    }

    @Volatile
    private var constructorRef: Constructor<DirectoryOfServiceMapper>? = null

    override fun fromJson(reader: JsonReader): DirectoryOfServiceMapper {
        // id and pages start as non-null zeros because the defaults constructor takes primitives
        // for them, and passing null to newInstance would fail even when the default is what gets
        // used.
        var id: Long? = 0L
        var directoryNo: String? = null
        var directoryVersion: String? = null
        var directoryName: String? = null
        var description: String? = null
        var type: String? = null
        var pages: Int? = 0

        // One bit per property; a bit is cleared once that property was read
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
            -1 -> {
                // Keys that are not in options are skipped along with their values, so extra
                // fields in the input do not stop parsing.
                reader.skipName()
                reader.skipValue()
            }

            0 -> {
                id = longAdapter.fromJson(reader)
                // A null value for a non-null property fails through Util.unexpectedNull, which
                // names both the property and its JSON key.
                if (id == null) throw Util.unexpectedNull("id", "DirectoryOfServicesId", reader)
                mask = mask and 1.inv()
            }

            1 -> {
                directoryNo = stringAdapter.fromJson(reader)
                if (directoryNo == null) {
                    throw Util.unexpectedNull("directoryNo", "directoryNo", reader)
                }
                mask = mask and 2.inv()
            }

            2 -> {
                directoryVersion = stringAdapter.fromJson(reader)
                if (directoryVersion == null) {
                    throw Util.unexpectedNull("directoryVersion", "directoryVersion", reader)
                }
                mask = mask and 4.inv()
            }

            3 -> {
                directoryName = stringAdapter.fromJson(reader)
                if (directoryName == null) {
                    throw Util.unexpectedNull("directoryName", "directoryName", reader)
                }
                mask = mask and 8.inv()
            }

            4 -> {
                description = stringAdapter.fromJson(reader)
                if (description == null) {
                    throw Util.unexpectedNull("description", "description", reader)
                }
                mask = mask and 16.inv()
            }

            5 -> {
                // An explicit null is accepted and still clears bit 5, so the result holds type =
                // null instead of the "" default.
                type = nullableStringAdapter.fromJson(reader)
                mask = mask and 32.inv()
            }

            6 -> {
                pages = intAdapter.fromJson(reader)
                if (pages == null) throw Util.unexpectedNull("pages", "pages", reader)
                mask = mask and 64.inv()
            }
            }
        }

        // After endObject, mask is -128 exactly when bits 0 to 6 were all cleared, because -128 is
        // -1 with its seven low bits removed. If only pages is missing, mask is -1 & ~63 = -64,
        // and the else branch runs.
        reader.endObject()
        // All seven properties present: call the primary constructor directly
        return if (mask == -128) {
            DirectoryOfServiceMapper(
                    id = id as Long,
                    directoryNo = directoryNo as String,
                    directoryVersion = directoryVersion as String,
                    directoryName = directoryName as String,
                    description = description as String,
                    type = type,
                    pages = pages as Int)
        } else {
            // Missing properties take their defaults through the synthetic defaults constructor
            val constructor = constructorRef ?: DirectoryOfServiceMapper::class.java.getDeclaredConstructor(
                    Long::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            // The mask is passed as the defaults flag, where each bit still set tells the
            // constructor to use that parameter's default; the trailing null fills the marker
            // slot.
            constructor.newInstance(id, directoryNo, directoryVersion, directoryName, description, type, pages, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: DirectoryOfServiceMapper?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("DirectoryOfServicesId")
        longAdapter.toJson(writer, value.id)
        writer.name("directoryNo")
        stringAdapter.toJson(writer, value.directoryNo)
        writer.name("directoryVersion")
        stringAdapter.toJson(writer, value.directoryVersion)
        writer.name("directoryName")
        stringAdapter.toJson(writer, value.directoryName)
        writer.name("description")
        stringAdapter.toJson(writer, value.description)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value.type)
        writer.name("pages")
        intAdapter.toJson(writer, value.pages)
        writer.endObject()
    }
}
