package de.velnenia.scaffolding.app.features.attendanceReport.typeconverters

import org.joda.time.DateTime

object DateTimeConverter {
    /**
     * Reads the ISO text written by [dateTimeToString]; null stays null.
     */
    fun fromRawString(value: String?): DateTime? = value?.let { DateTime.parse(it) }

    fun dateTimeToString(dateTime: DateTime?): String? = dateTime?.toString()
}
