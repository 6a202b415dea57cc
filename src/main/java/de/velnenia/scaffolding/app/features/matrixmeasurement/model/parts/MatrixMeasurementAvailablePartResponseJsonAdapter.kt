/*
 * Converts MatrixMeasurementAvailablePartResponse to and from a JSON object with Moshi. fromJson
 * reads keys in any order by matching them against options and skips unknown keys. It rejects an
 * explicit null or a missing value for id, title and attachableTo. For the four nullable keys it
 * records which ones appeared in a bitmask. When all four appeared it calls the primary
 * constructor; otherwise it calls the Kotlin default-arguments constructor by reflection, so
 * absent keys get their declared defaults, and caches that constructor after the first lookup.
 */
package de.velnenia.scaffolding.app.features.matrixmeasurement.model.parts

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MatrixMeasurementAvailablePartResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<MatrixMeasurementAvailablePartResponse>() {

    @Volatile
    private var constructorRef: Constructor<MatrixMeasurementAvailablePartResponse>? = null

    /**
     * The position of each name here is the branch number selectName returns in fromJson, so
     * reordering this list means renumbering the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options
        .of("id", "title", "abbreviation", "attachableTo", "decorationType", "decorationColor",
                "decorationLayer")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")

    /**
     * Shared by abbreviation, decorationType and decorationColor, although it was requested under
     * the abbreviation name.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "abbreviation")

    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(
            Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "attachableTo")

    /**
     * Uses the boxed Integer type so that a JSON null can be read as a null decorationLayer.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "decorationLayer")

    override fun toString(): String {
        val builder = StringBuilder(60)
        builder.append("GeneratedJsonAdapter(").append("MatrixMeasurementAvailablePartResponse")
            .append(')')
        return builder.toString()
    }

    override fun fromJson(reader: JsonReader): MatrixMeasurementAvailablePartResponse {
        reader.beginObject()
        // Each cleared bit marks an optional property that was present in the JSON
        var mask = -1
        // A null local means the key has not been read yet; a required key can stay null only when
        // it is absent, because an explicit null throws at once.
        var id: Long? = null
        var title: String? = null
        var abbreviation: String? = null
        var attachableTo: List<String>? = null
        var decorationType: String? = null
        var decorationColor: String? = null
        var decorationLayer: Int? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // The name and the value of an unknown key are both consumed, so the reader
                    // stays positioned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = longAdapter.fromJson(reader)
                    // An explicit JSON null for a required key fails here with unexpectedNull,
                    // while an absent key fails later with missingProperty.
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    title = stringAdapter.fromJson(reader)
                    if (title == null) {
                        throw Util.unexpectedNull("title", "title", reader)
                    }
                }
                2 -> {
                    abbreviation = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even when the value is null, so an explicit null
                    // overrides the default; bit 0x4 is parameter index 2, and the other optional
                    // keys use indexes 4, 5 and 6.
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    attachableTo = listOfStringAdapter.fromJson(reader)
                    if (attachableTo == null) {
                        throw Util.unexpectedNull("attachableTo", "attachableTo", reader)
                    }
                }
                4 -> {
                    decorationType = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    decorationColor = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    decorationLayer = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x40.inv()
                }
            }
        }

        reader.endObject()

        // All optional properties were present, so the primary constructor can be called directly
        if (mask == -117) {
            // Clearing 0x4, 0x10, 0x20 and 0x40 from -1 subtracts 116, which gives -117. These
            // checks still run because a required key may be absent even when every optional key
            // was present.
            if (id == null) {
                throw Util.missingProperty("id", "id", reader)
            }
            if (title == null) {
                throw Util.missingProperty("title", "title", reader)
            }
            if (attachableTo == null) {
                throw Util.missingProperty("attachableTo", "attachableTo", reader)
            }

            return MatrixMeasurementAvailablePartResponse(
                id,
                title,
                abbreviation,
                attachableTo,
                decorationType,
                decorationColor,
                decorationLayer
            )
        }

        // Otherwise the synthetic default-arguments constructor fills in the missing optional properties
        val localConstructor = this.constructorRef
            ?: MatrixMeasurementAvailablePartResponse::class.java.getDeclaredConstructor(
                Long::class.javaPrimitiveType, String::class.java, String::class.java, List::class.java,
                String::class.java, String::class.java, Int::class.javaObjectType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }

        // The int after the seven values is the mask, and its set bits select defaults; with only
        // decorationLayer absent it is -117 | 0x40 = -53. The trailing null fills the
        // DefaultConstructorMarker slot.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            title ?: throw Util.missingProperty("title", "title", reader),
            abbreviation,
            attachableTo ?: throw Util.missingProperty("attachableTo", "attachableTo", reader),
            decorationType,
            decorationColor,
            decorationLayer,
            mask,
            null
        )
    }
    /**
     * A null value throws instead of being written as JSON null; values of nullable properties are
     * passed unchanged to their adapters.
     */
    override fun toJson(writer: JsonWriter, value: MatrixMeasurementAvailablePartResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value.id)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("abbreviation")
        nullableStringAdapter.toJson(writer, value.abbreviation)
        writer.name("attachableTo")
        listOfStringAdapter.toJson(writer, value.attachableTo)
        writer.name("decorationType")
        nullableStringAdapter.toJson(writer, value.decorationType)
        writer.name("decorationColor")
        nullableStringAdapter.toJson(writer, value.decorationColor)
        writer.name("decorationLayer")
        nullableIntAdapter.toJson(writer, value.decorationLayer)
        writer.endObject()
    }
}
