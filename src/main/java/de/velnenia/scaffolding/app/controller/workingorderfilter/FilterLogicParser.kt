package de.velnenia.scaffolding.app.controller.workingorderfilter

import de.velnenia.scaffolding.app.database.WorkingOrderEntry

/**
 * Parses the filter and color rules the server sends for working orders, in the form
 * `${field} operator value1|value2`: the field is a working order property, the operator one of
 * `==`, `!=` and `contains`, and the values are optional (a filter supplies its own). A rule in any
 * other form gives null.
 */
object FilterLogicParser {

    private val rule = "\\$\\{(\\S+)\\}\\s+(==|!=|contains)\\s*(.*)".toRegex()

    fun parse(raw: String): ParsedLogic? {
        val (fieldName, operator, rawValues) = rule.matchEntire(raw.trim())?.destructured ?: return null
        val values = rawValues.split('|').map(String::trim).filter(String::isNotEmpty)
        val operation: (OperationData, WorkingOrderEntry) -> Boolean = when (operator) {
            "==" -> { data, wo -> fieldValues(wo, data.fieldName).any { v -> data.values.any { it.value.equals(v, true) } } }
            "!=" -> { data, wo -> fieldValues(wo, data.fieldName).none { v -> data.values.any { it.value.equals(v, true) } } }
            else -> { data, wo -> fieldValues(wo, data.fieldName).any { v -> data.values.any { v.contains(it.value, true) } } }
        }
        return ParsedLogic(fieldName, operation, values)
    }

    /**
     * The field's value as text; a list field gives each of its elements. An unknown field gives
     * nothing, so it matches no value.
     */
    private fun fieldValues(wo: WorkingOrderEntry, fieldName: String): List<String> {
        val getter = "get" + fieldName.replaceFirstChar(Char::uppercaseChar)
        val value = wo.javaClass.methods.firstOrNull { it.name == getter && it.parameterCount == 0 }
            ?.invoke(wo) ?: return emptyList()
        return if (value is Iterable<*>) value.map { "$it" } else listOf("$value")
    }
}
