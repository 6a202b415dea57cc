/*
 * Reads and writes AvailableActionsResponse as a JSON object through Moshi, with the shape a
 * @JsonClass-generated adapter has. Parsing matches each name against a fixed options table and
 * routes the value to a string adapter. Three required fields are checked once the object closes.
 * Writing emits all five fields in a fixed order.
 */
package de.velnenia.scaffolding.app.features.availableActions.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AvailableActionsResponseJsonAdapter(moshi: Moshi) : JsonAdapter<AvailableActionsResponse>() {
  /**
   * The position of each name here is the selectName result matched by fromJson's when branches,
   * so both must stay in step.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "enum", "description", "apiCallToFire", "displayText")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
                                                        
  private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "description")
                                                        

  override fun toString(): String {
    return StringBuilder(46).append("GeneratedJsonAdapter(").append("AvailableActionsResponse").append(')').toString()
  }

  override fun fromJson(reader: JsonReader): AvailableActionsResponse {
    var id: String? = null
    var enum_: String? = null
    var description: String? = null
    var apiCallToFire: String? = null
    var displayText: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = stringAdapter.fromJson(reader)
          // An explicit JSON null for a required field fails at once with unexpectedNull, unlike
          // an absent key.
          if (id == null) {
            throw Util.unexpectedNull("id", "id", reader)
          }
        }
        1 -> {
          enum_ = stringAdapter.fromJson(reader)
          if (enum_ == null) {
            throw Util.unexpectedNull("enum_", "enum", reader)
          }
        }
        // Optional fields accept null or absence and then stay null.
        2 -> description = nullableStringAdapter.fromJson(reader)
        3 -> apiCallToFire = nullableStringAdapter.fromJson(reader)
        4 -> {
          displayText = stringAdapter.fromJson(reader)
          if (displayText == null) {
            throw Util.unexpectedNull("displayText", "displayText", reader)
          }
        }
        -1 -> {
          // Names not in options, such as extra server fields, are skipped together with their
          // values.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A required key absent from the object leaves its local null and is reported as a missing
    // property.
    if (id == null) {
      throw Util.missingProperty("id", "id", reader)
    }
    if (enum_ == null) {
      throw Util.missingProperty("enum_", "enum", reader)
    }
    if (displayText == null) {
      throw Util.missingProperty("displayText", "displayText", reader)
    }
    return AvailableActionsResponse(id, enum_, description, apiCallToFire, displayText)
  }

  override fun toJson(writer: JsonWriter, value: AvailableActionsResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Null optional fields go through the nullable adapter, so whether they appear depends on the
    // writer's serializeNulls setting.
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("enum")
    stringAdapter.toJson(writer, value.enum)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value.description)
    writer.name("apiCallToFire")
    nullableStringAdapter.toJson(writer, value.apiCallToFire)
    writer.name("displayText")
    stringAdapter.toJson(writer, value.displayText)
    writer.endObject()
  }
}
