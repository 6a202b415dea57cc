package de.velnenia.scaffolding.app.utilities.view

/** A date picked in a date row; [month] counts from 1. */
data class DateRowDate(val year: Int, val month: Int, val day: Int)
