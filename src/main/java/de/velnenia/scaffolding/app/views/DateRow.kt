/*
 * Wraps a RowView, delegating everything to it, and stores a date in two forms: a human-readable
 * string in body's text and a server-day string in body's tag. setDate parses its input and, if
 * the result is null, leaves the row unchanged. The tag is the source that date and extractDate
 * read back.
 */
package de.velnenia.scaffolding.app.views

import android.text.Spannable
import android.view.View
import android.widget.TextView

import de.velnenia.scaffolding.app.utilities.DisplayOption
import de.velnenia.scaffolding.app.utilities.convert
import de.velnenia.scaffolding.app.utilities.parseDateOrNull
import de.velnenia.scaffolding.app.utilities.today
import de.velnenia.scaffolding.app.utilities.toHumanReadable

import org.joda.time.DateTime

/**
 * Display a row-styled date.
 *
 */
class DateRow(private val row: RowView) : RowView by row {
    override val body: TextView
        get() = row.body

    private fun bindDate(date: DateTime) {
        body.text = date.toHumanReadable()
        body.tag = date.convert(DisplayOption.ServerDay)
    }

    /**
     * Reads the tag with a hard cast, so it expects a date to have been bound by a successful
     * setDate first.
     */
    val date: String
        get() = body.tag as String

    fun extractDate(): DateTime = DateTime.parse(dateValue)

    /**
     * Set date to row.
     * Will parse the date automatically from String.
     */
    fun setDate(dateString: String) {
        val date = dateString.parseDateOrNull() ?: return
        bindDate(date)
    }

    /**
     * Falls back to today's server-day string when the tag holds no string, so extractDate returns
     * today when no date is bound.
     */
    private val dateValue: String
        get() = body.tag as? String ?: today().convert(DisplayOption.ServerDay)
}
