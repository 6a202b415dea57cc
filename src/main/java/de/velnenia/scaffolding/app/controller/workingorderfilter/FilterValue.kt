package de.velnenia.scaffolding.app.controller.workingorderfilter

/**
 * One value a working order filter or color rule compares the named field with.
 */
data class FilterValue(val value: String, val fieldName: String)
