/*
 * Converts DefaultDocumentParentMapper objects to and from JSON with Moshi. The id and schemaId
 * fields go through a Long adapter, the three text fields through a String adapter, and children
 * through a list adapter. fromJson matches each name by its index in a fixed option table and
 * records in a bitmask which of four optional fields arrived. If all four arrived, it builds the
 * object with the primary constructor. Otherwise it uses a reflective constructor that fills the
 * missing ones with the class's defaults. toJson writes all six fields back in the same order.
 */
package de.velnenia.scaffolding.app.database.workflowautomation

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DefaultDocumentParentMapperJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DefaultDocumentParentMapper>() {

    /**
     * Order matters here: selectName returns the position of the matched name in this list, and
     * the branches 0 to 5 in fromJson rely on it. A name that is not listed yields -1.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id",
            "schemaId",
            "title",
            "type",
            "required",
            "children"
        )

    /**
     * Shared by both id and schemaId.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, kotlin.collections.emptySet(), "id")

    /**
     * Shared by title, type and required.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, kotlin.collections.emptySet(), "title")

    private val listOfDefaultDocumentChildMapperAdapter:
            JsonAdapter<List<DefaultDocumentChildMapper>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            DefaultDocumentChildMapper::class.java
        ), emptySet(), "children"
    )

    @Volatile
    private var constructorRef: Constructor<DefaultDocumentParentMapper>? = null

    override fun toString(): kotlin.String {
        return buildString(49) {
            append("GeneratedJsonAdapter(").append("DefaultDocumentParentMapper")
                .append(')')
        }
    }

    override fun fromJson(reader: JsonReader): DefaultDocumentParentMapper {
        var localId: Long? = null
        var localSchemaId: Long? = 0
        var localTitle: String? = null
        var localType: String? = null
        var localRequired: String? = null
        var localChildren: List<DefaultDocumentChildMapper>? = null
        // Starts with every bit set; the bits worth 2, 4, 8 and 16 are cleared as schemaId, title,
        // type and required arrive. id and children are not tracked; if either is absent,
        // construction throws after the loop.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for any field throws at once instead of falling back to a default.
                0 -> localId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "id",
                    "id",
                    reader
                )

                1 -> {
                    localSchemaId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "schemaId",
                        "schemaId",
                        reader
                    )
                    mask0 = mask0 and 2.inv()
                }

                2 -> {
                    localTitle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "title",
                        "title",
                        reader
                    )
                    mask0 = mask0 and 4.inv()
                }

                3 -> {
                    localType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "type",
                        "type",
                        reader
                    )
                    mask0 = mask0 and 8.inv()
                }

                4 -> {
                    localRequired = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "required",
                        "required",
                        reader
                    )
                    mask0 = mask0 and 16.inv()
                }

                5 -> localChildren =
                    listOfDefaultDocumentChildMapperAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "children",
                        "children",
                        reader
                    )

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and its whole value, including any nested object or array, are
                    // consumed so the loop stays aligned with the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -31 is -1 with the bits 2, 4, 8 and 16 cleared, meaning all four tracked fields arrived,
        // so the non-null assertions below cannot fail.
        if (mask0 == -31) {
            @Suppress("UNCHECKED_CAST")
            return DefaultDocumentParentMapper(
                id = localId ?: throw Util.missingProperty("id", "id", reader),
                schemaId = localSchemaId!!,
                title = localTitle!!,
                type = localType!!,
                required = localRequired!!,
                children = localChildren ?: throw Util.missingProperty("children", "children", reader)
            )
        } else {
            // At least one tracked field was missing, so the Kotlin constructor taking an extra
            // mask and marker is used; each bit still set makes it use the class's own default for
            // that parameter. Example: without title, mask0 ends at -31 + 4 = -27, leaving bit 4
            // set.
            val localConstructor = this.constructorRef ?: DefaultDocumentParentMapper::class.java.getDeclaredConstructor(
                Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                String::class.java, String::class.java, String::class.java,
                List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            // mask0 tells the constructor which defaults to apply, and the trailing null fills the
            // marker parameter.
            return localConstructor.newInstance(
                localId ?: throw Util.missingProperty("id", "id", reader),
                localSchemaId, localTitle, localType, localRequired,
                localChildren ?: throw Util.missingProperty("children", "children", reader),
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: DefaultDocumentParentMapper?) {
        // Nulls are rejected here; callers that need nullable values must wrap this adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Every field is written, even those the reader may have defaulted, so output always has
        // all six names.
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value.id)
        writer.name("schemaId")
        longAdapter.toJson(writer, value.schemaId)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("required")
        stringAdapter.toJson(writer, value.required)
        writer.name("children")
        listOfDefaultDocumentChildMapperAdapter.toJson(writer, value.children)
        writer.endObject()
    }
}
