package de.velnenia.scaffolding.app.controller.workingorderfilter

/**
 * The field a rule reads and the values it is compared with.
 */
data class OperationData(val fieldName: String, val values: List<FilterValue>)
