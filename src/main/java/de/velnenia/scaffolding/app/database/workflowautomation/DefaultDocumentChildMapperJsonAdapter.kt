/*
 * Converts DefaultDocumentChildMapper objects to and from JSON with Moshi. fromJson matches each
 * name against options by position, reads known values with the adapter for their type and skips
 * unknown names. When title, type and required were all present it calls the primary constructor;
 * otherwise it calls a defaults constructor, found by reflection and cached, and passes a bitmask
 * of the properties that were absent. toJson writes all five properties.
 */
package de.velnenia.scaffolding.app.database.workflowautomation

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Reads and writes DefaultDocumentChildMapper. id must be present; title, type and required fall
 * back to the class's defaults when absent; reportedValues may be absent or null.
 */
class DefaultDocumentChildMapperJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DefaultDocumentChildMapper>() {

    /**
     * The index of each name here is its case in the selectName switch in fromJson, so the two
     * must stay in the same order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id",
            "title",
            "type",
            "required",
            "reportedValues"
        )

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, kotlin.collections.emptySet(), "id")

    /**
     * One String adapter serves title, type and required.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, kotlin.collections.emptySet(), "title")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            String::class.java
        ), emptySet(), "reportedValues"
    )

    @Volatile
    private var constructorRef: Constructor<DefaultDocumentChildMapper>? = null

    override fun toString(): kotlin.String {
        return buildString(48) {
            append("GeneratedJsonAdapter(").append("DefaultDocumentChildMapper")
                .append(')')
        }
    }

    override fun fromJson(reader: JsonReader): DefaultDocumentChildMapper {
        var localId: Long? = null
        var localTitle: String? = null
        var localType: String? = null
        var localRequired: String? = null
        var localReportedValues: List<String>? = null
        // Bits 1 to 3 are cleared as title, type and required are read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null id throws here; a missing id is caught after the loop.
                0 -> localId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "id",
                    "id",
                    reader
                )

                1 -> {
                    localTitle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "title",
                        "title",
                        reader
                    )
                    // Clears bit 1 (value 2) to record that title was present.
                    mask0 = mask0 and 2.inv()
                }

                2 -> {
                    localType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "type",
                        "type",
                        reader
                    )
                    mask0 = mask0 and 4.inv()
                }

                3 -> {
                    localRequired = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "required",
                        "required",
                        reader
                    )
                    mask0 = mask0 and 8.inv()
                }

                // reportedValues accepts null and has no mask bit, so it never forces the defaults
                // path.
                4 -> localReportedValues = nullableListOfStringAdapter.fromJson(reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -15 is -1 with the bits for 2, 4 and 8 cleared, so all three defaultable fields were
        // read and the !! below hold.
        if (mask0 == -15) {
            return DefaultDocumentChildMapper(
                id = localId ?: throw Util.missingProperty("id", "id", reader),
                title = localTitle!!,
                type = localType!!,
                required = localRequired!!,
                reportedValues = localReportedValues
            )
        } else {
            // Otherwise the defaults constructor takes the mask and a marker as extra arguments
            // and uses the class default for each set bit; if only title was read, the mask is -3,
            // so type and required take their defaults.
            val localConstructor = this.constructorRef ?: DefaultDocumentChildMapper::class.java.getDeclaredConstructor(
                Long::class.javaPrimitiveType, String::class.java, String::class.java,
                String::class.java, List::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            // id is checked before the call, so a missing id throws even when the other fields
            // could take defaults.
            return localConstructor.newInstance(
                localId ?: throw Util.missingProperty("id", "id", reader),
                localTitle, localType, localRequired, localReportedValues,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: DefaultDocumentChildMapper?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Always writes all five names in a fixed order, and reportedValues is written even when
        // it is null.
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value.id)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("required")
        stringAdapter.toJson(writer, value.required)
        writer.name("reportedValues")
        nullableListOfStringAdapter.toJson(writer, value.reportedValues)
        writer.endObject()
    }
}
