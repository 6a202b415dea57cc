/*
 * Reads and writes the JSON object of an AttendanceReportGetResponse through Moshi. The
 * constructor gets one delegate adapter per value type from the Moshi instance. fromJson matches
 * each property name against a fixed option list and keeps values in nullable locals. After the
 * object closes, it builds the response and fails for missing required fields. toJson writes all
 * seven properties in a fixed order, including optional ones that are null.
 */
package de.velnenia.scaffolding.app.features.attendanceReport.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class AttendanceReportGetResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AttendanceReportGetResponse>() {
  /**
   * Option indices 0 to 6 follow this order and select the when branches in fromJson, so
   * reordering here needs the same reordering there.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "employeeNo", "projectNo",
      "registrationTime", "expirationTime", "state", "colorCode")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "employeeNo")
  /**
   * Used for registrationTime and colorCode, which may be JSON null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "registrationTime")
  /**
   * Non-null string adapter shared by expirationTime and state.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "expirationTime")

  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("AttendanceReportGetResponse").append(')')
  }

  override fun fromJson(reader: JsonReader): AttendanceReportGetResponse {
    reader.beginObject()
    var id: Int? = null
    var employeeNo: Long? = null
    var projectNo: Long? = null
    var registrationTime: String? = null
    var expirationTime: String? = null
    var state: String? = null
    var colorCode: String? = null
    while (reader.hasNext()) {
      // selectName returns the index of the matching option, or -1 for any other name.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown property: skip its name and value
          reader.skipName()
          reader.skipValue()
        }
        // A required field throws unexpectedNull as soon as its delegate yields null.
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> employeeNo = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("employeeNo",
            "employeeNo", reader)
        2 -> projectNo = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("projectNo",
            "projectNo", reader)
        // Optional fields accept null and also stay null when absent.
        3 -> registrationTime = nullableStringAdapter.fromJson(reader)
        4 -> expirationTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "expirationTime", "expirationTime", reader)
        5 -> state = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("state", "state",
            reader)
        6 -> colorCode = nullableStringAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    // A required field that never appeared is still null here and raises missingProperty; a
    // duplicate key keeps the last value read.
    return AttendanceReportGetResponse(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        employeeNo = employeeNo ?: throw Util.missingProperty("employeeNo", "employeeNo", reader),
        projectNo = projectNo ?: throw Util.missingProperty("projectNo", "projectNo", reader),
        registrationTime = registrationTime,
        expirationTime = expirationTime ?: throw Util.missingProperty("expirationTime",
            "expirationTime", reader),
        state = state ?: throw Util.missingProperty("state", "state", reader),
        colorCode = colorCode
    )
  }

  override fun toJson(writer: JsonWriter,
      value: AttendanceReportGetResponse?) {
    // Writing a null response is rejected; nullable output needs a nullSafe wrapper around this
    // adapter.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value.id)
    writer.name("employeeNo")
    longAdapter.toJson(writer, value.employeeNo)
    writer.name("projectNo")
    longAdapter.toJson(writer, value.projectNo)
    writer.name("registrationTime")
    nullableStringAdapter.toJson(writer, value.registrationTime)
    writer.name("expirationTime")
    stringAdapter.toJson(writer, value.expirationTime)
    writer.name("state")
    stringAdapter.toJson(writer, value.state)
    writer.name("colorCode")
    nullableStringAdapter.toJson(writer, value.colorCode)
    writer.endObject()
  }
}
