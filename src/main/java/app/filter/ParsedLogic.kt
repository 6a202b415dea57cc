/*
 * One parsed filter condition: a field, a comparison operator, an operand and an optional
 * conjunction to the next condition, tested by delegating to the operator.
 */
package app.filter

import app.grid.RowColumn

data class ParsedLogic(
    val field: FilterField,
    val operation: ComparisonOperator,
    val filterValue: FilterValue,
    val conjunction: LogicalOperator?,
) {
    fun matches(
        rowColumn: RowColumn,
        size: Int,
        index: Int,
    ): Boolean =
        operation.matches(
            field = field,
            filterValue = filterValue,
            rowColumn = rowColumn,
            index = size,
            count = index,
        )
}
