/*
 * Compares a resolved field with a resolved filter value for one cell, using the operator that
 * FilterParser picks by exact symbol match. matches rewrites the row before it resolves either
 * side.
 */
package app.filter

import app.grid.RowColumn

enum class ComparisonOperator(val symbol: String) {
    Equals("=="),
    LessThan("<"),
    LessThanOrEqual("<="),
    GreaterThan(">"),
    GreaterThanOrEqual(">="),
    Modulo("%");

    fun matches(field: FilterField, filterValue: FilterValue, rowColumn: RowColumn, index: Int, count: Int): Boolean {
        // rowColumn beskriver en matrispunkt i ett block
        // Raden räknas om från index innan fält och värde jämförs
        val rowColumnInArray = rowColumn.copy(row = index - rowColumn.row)

        val fieldValue = field.resolveIndex(rowColumnInArray, index, count)
        val filterResolved = filterValue.resolve(rowColumnInArray, index, count)

        return when(this) {
            Equals -> fieldValue == filterResolved
            LessThan -> fieldValue < filterResolved
            LessThanOrEqual -> fieldValue <= filterResolved
            GreaterThan -> fieldValue > filterResolved
            GreaterThanOrEqual -> fieldValue >= filterResolved
            // Modulo passes only when the remainder is zero, e.g. 6 % 2 passes but 5 % 2 does not.
            Modulo -> fieldValue % filterResolved == 0
        }
    }
}
