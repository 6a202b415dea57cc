/*
 * Reads and writes an AttendanceReportPostResponse as a JSON object with the keys id, colorCode,
 * expirationTime and employeeNo. fromJson collects the fields in whatever order they arrive and
 * builds the object only after the closing brace. toJson writes all four keys in a fixed order.
 */
package de.velnenia.scaffolding.app.features.attendanceReport.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import kotlin.collections.emptySet

class AttendanceReportPostResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AttendanceReportPostResponse>() {
  /**
   * The index of each name here is the number selectName returns in fromJson: id 0, colorCode 1,
   * expirationTime 2, employeeNo 3.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "colorCode",
      "expirationTime", "employeeNo")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "colorCode")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "employeeNo")

  override fun toString(): String = StringBuilder(50)
      .append("GeneratedJsonAdapter(").append("AttendanceReportPostResponse").append(')')
      .toString()

  /**
   * A repeated key keeps its last value, and unknown keys are skipped. A JSON null for id,
   * expirationTime or employeeNo throws at once, while a missing one throws after endObject. For
   * example, {"id":"a1","expirationTime":"x","employeeNo":7} parses with colorCode null.
   */
  override fun fromJson(reader: JsonReader): AttendanceReportPostResponse {
    var id: String? = null
    var colorCode: String? = null
    var expirationTime: String? = null
    var employeeNo: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        // colorCode is the only field that may be null or absent.
        1 -> colorCode = nullableStringAdapter.fromJson(reader)
        2 -> expirationTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "expirationTime", "expirationTime", reader)
        3 -> employeeNo = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("employeeNo",
            "employeeNo", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AttendanceReportPostResponse(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        colorCode = colorCode,
        expirationTime = expirationTime ?: throw Util.missingProperty("expirationTime",
            "expirationTime", reader),
        employeeNo = employeeNo ?: throw Util.missingProperty("employeeNo", "employeeNo", reader)
    )
  }

  /**
   * A null response throws instead of writing JSON null, and the message points to nullSafe() for
   * that case.
   */
  override fun toJson(writer: JsonWriter, value: AttendanceReportPostResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("colorCode")
    nullableStringAdapter.toJson(writer, value.colorCode)
    writer.name("expirationTime")
    stringAdapter.toJson(writer, value.expirationTime)
    writer.name("employeeNo")
    longAdapter.toJson(writer, value.employeeNo)
    writer.endObject()
  }
}
