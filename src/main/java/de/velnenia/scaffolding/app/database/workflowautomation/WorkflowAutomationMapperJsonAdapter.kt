/*
 * Converts a WorkflowAutomationMapper to and from a JSON object with Moshi. fromJson accepts keys
 * in any order, gathers them in locals and builds the object only after the whole object is read.
 * It fails if id or trigger is missing or null. toJson writes all four names, and the two optional
 * fields may be null.
 */
package de.velnenia.scaffolding.app.database.workflowautomation

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class WorkflowAutomationMapperJsonAdapter(moshi: Moshi) : JsonAdapter<WorkflowAutomationMapper>() {
    /**
     * The position of each name gives the index 0 to 3 that selectName returns and that the when
     * branches in fromJson match, so the list and the branches must change together.
     */
    private val options = JsonReader.Options.of("id", "trigger", "finishRelatedWorkingOrder",
            "createDefaultDocument")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    /**
     * The boxed Boolean type lets a JSON null come back as a Kotlin null instead of failing as a
     * primitive would.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(),
            "finishRelatedWorkingOrder")
    private val nullableListOfStringAdapter = moshi.adapter<List<String>>(Types.newParameterizedType(
            List::class.java, String::class.java), emptySet(), "createDefaultDocument")

    override fun toString(): String = "GeneratedJsonAdapter(WorkflowAutomationMapper)"

    override fun fromJson(reader: JsonReader): WorkflowAutomationMapper {
        var id: String? = null
        var trigger: String? = null
        var finishRelatedWorkingOrder: Boolean? = null
        var createDefaultDocument: List<String>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> trigger = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("trigger", "trigger", reader)
                // A JSON null here gives the same result as an absent key: the field stays null.
                2 -> finishRelatedWorkingOrder = nullableBooleanAdapter.fromJson(reader)
                3 -> createDefaultDocument = nullableListOfStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and its value keeps the reader on the next key, so
                    // unknown fields such as {"extra":1} are ignored.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required keys are checked only here. For example, {"trigger":"x"} reads fully and then
        // throws missingProperty for id.
        return WorkflowAutomationMapper(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                trigger = trigger ?: throw Util.missingProperty("trigger", "trigger", reader),
                finishRelatedWorkingOrder = finishRelatedWorkingOrder,
                createDefaultDocument = createDefaultDocument
        )
    }

    override fun toJson(writer: JsonWriter, value: WorkflowAutomationMapper?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)

        writer.name("trigger")
        stringAdapter.toJson(writer, value.trigger)

        writer.name("finishRelatedWorkingOrder")
        // When serializeNulls is off, JsonWriter drops this name if the value is null, so the
        // output may contain only id and trigger.
        nullableBooleanAdapter.toJson(writer, value.finishRelatedWorkingOrder)

        writer.name("createDefaultDocument")
        nullableListOfStringAdapter.toJson(writer, value.createDefaultDocument)

        writer.endObject()
    }
}
