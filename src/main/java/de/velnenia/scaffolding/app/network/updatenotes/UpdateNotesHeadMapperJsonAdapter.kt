/*
 * Reads and writes UpdateNotesHeadMapper as JSON for Moshi. fromJson records in a bit mask which
 * defaulted fields appeared. When all three did, it calls the constructor directly. Otherwise it
 * reflectively calls the Kotlin synthetic defaults constructor, so absent fields take their
 * declared defaults. That constructor is looked up once and cached.
 */
package de.velnenia.scaffolding.app.network.updatenotes

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UpdateNotesHeadMapperJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UpdateNotesHeadMapper>() {
    /**
     * Indices 0 to 3 drive the when branches below; index n clears mask bit n.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
        "timeoutDelay", "title", "updateNotes")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "id")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
        emptySet(), "timeoutDelay")

    private val listOfUpdateNotesChildMapperAdapter: JsonAdapter<List<UpdateNotesChildMapper>> =
        moshi.adapter<List<UpdateNotesChildMapper>>(Types.newParameterizedType(List::class.java,
            UpdateNotesChildMapper::class.java), emptySet(), "updateNotes")

    /**
     * Volatile, so a constructor found by one thread is seen by others; a race only repeats the
     * lookup.
     */
    @Volatile
    private var constructorRef: Constructor<UpdateNotesHeadMapper>? = null

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("UpdateNotesHeadMapper").append(')')
    }

    override fun fromJson(reader: JsonReader): UpdateNotesHeadMapper {
        var id: String? = null
        // Starts at 0 rather than null because the primitive constructor slot cannot take null;
        // the value is ignored while bit 1 stays set.
        var timeoutDelay: Int? = 0
        var title: String? = null
        var updateNotes: List<UpdateNotesChildMapper>? = null
        // All bits start set; a set bit tells the defaults constructor to use the declared default
        // for that parameter.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                }
                1 -> {
                    timeoutDelay = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timeoutDelay",
                        "timeoutDelay", reader)
                    // Clearing bit 1 (value 2) makes the parsed value replace the default.
                    mask = mask and 2.inv()
                }
                2 -> {
                    title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
                        reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    updateNotes = listOfUpdateNotesChildMapperAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                "updateNotes", "updateNotes", reader)
                    mask = mask and 8.inv()
                }
            }
        }
        reader.endObject()
        // Example: with id, timeoutDelay and title present but updateNotes absent, the mask is -1
        // & ~2 & ~4 = 0xFFFFFFF9, not 0xFFFFFFF1. The reflective path then runs and updateNotes
        // defaults to an empty list. Bit 0 belongs to id, which has no default and is never
        // cleared.
        if (mask == 0xfffffff1.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return UpdateNotesHeadMapper(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                timeoutDelay = timeoutDelay!!,
                title = title as String,
                updateNotes = updateNotes as List<UpdateNotesChildMapper>
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<UpdateNotesHeadMapper> =
                this.constructorRef ?:
                    UpdateNotesHeadMapper::class.java.getDeclaredConstructor(String::class.java,
                    Int::class.javaPrimitiveType, String::class.java, List::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Arguments follow the declared parameters, then the mask and a null marker. A null
            // title or updateNotes here is replaced by its default because its bit is still set.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                timeoutDelay,
                title,
                updateNotes,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: UpdateNotesHeadMapper?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("timeoutDelay")
        intAdapter.toJson(writer, value_.timeoutDelay)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("updateNotes")
        listOfUpdateNotesChildMapperAdapter.toJson(writer, value_.updateNotes)
        writer.endObject()
    }
}
