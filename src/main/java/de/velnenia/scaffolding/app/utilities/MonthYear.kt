/*
 * Pairs a month and year, formatted once as year-month.
 */
package de.velnenia.scaffolding.app.utilities

data class MonthYear(
    val month: Int,
    val year: Int
) {
    val formatted: String = "%4d-%02d".format(year, month)
}
