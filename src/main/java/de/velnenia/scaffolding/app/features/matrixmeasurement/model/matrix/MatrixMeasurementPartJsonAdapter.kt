/*
 * Converts a MatrixMeasurementPart to and from a JSON object with the keys id, attachedTo and
 * isDisabled. Each value is handled by a Moshi adapter for its type, looked up once in the
 * constructor. Reading needs all three keys, and writing emits them in a fixed order.
 */
package de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * [Moshi] adapter for [MatrixMeasurementPart].
 */
class MatrixMeasurementPartJsonAdapter(moshi: Moshi) : JsonAdapter<MatrixMeasurementPart>() {

    /**
     * The position of each name here is the index that selectName returns in fromJson. Reordering
     * these names would send values to the wrong branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "attachedTo", "isDisabled")
    private val longAdapter: JsonAdapter<Long>
    private val stringAdapter: JsonAdapter<String>
    private val booleanAdapter: JsonAdapter<Boolean>

    init {
        longAdapter = moshi.adapter(Long::class.java, emptySet(), "id")
        stringAdapter = moshi.adapter(String::class.java, emptySet(), "attachedTo")
        booleanAdapter = moshi.adapter(Boolean::class.java, emptySet(), "isDisabled")
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(MatrixMeasurementPart)"
    }

    /**
     * A key whose value is JSON null fails at once through unexpectedNull. A key that never
     * appears fails through missingProperty after the object is closed. If a key repeats, the
     * later value overwrites the earlier one.
     */
    override fun fromJson(reader: JsonReader): MatrixMeasurementPart {
        reader.beginObject()
        var id: Long? = null
        var attachedTo: String? = null
        var isDisabled: Boolean? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    id = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    attachedTo = this.stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("attachedTo", "attachedTo", reader)
                }
                2 -> {
                    isDisabled = this.booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("isDisabled", "isDisabled", reader)
                }
                -1 -> {
                    // For a name that is not in options, selectName returns -1 without consuming
                    // it, so both the name and its value are skipped to keep the reader on the
                    // next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = MatrixMeasurementPart(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                attachedTo = attachedTo ?: throw Util.missingProperty("attachedTo", "attachedTo", reader),
                isDisabled = isDisabled ?: throw Util.missingProperty("isDisabled", "isDisabled", reader)
        )
        return result
    }

    override fun toJson(writer: JsonWriter, value_: MatrixMeasurementPart?) {
        // A null value is rejected rather than written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("id")
            this.longAdapter.toJson(writer, value_.id)

            writer.name("attachedTo")
            this.stringAdapter.toJson(writer, value_.attachedTo)
            writer.name("isDisabled")
            this.booleanAdapter.toJson(writer, value_.isDisabled)
            writer.endObject()
        }
    }
}
