package de.velnenia.scaffolding.app.controller.workingorderfilter

import de.velnenia.scaffolding.app.database.WorkingOrderEntry

/**
 * A parsed rule: the field it reads, the comparison, and the values written into the rule itself
 * (empty when the filter supplies them).
 */
data class ParsedLogic(
    val fieldName: String,
    val operation: (OperationData, WorkingOrderEntry) -> Boolean,
    val values: List<String>
)
