/*
 * Conjunctions between filter clauses; symbol is the exact token parseRules matches.
 */
package app.filter

enum class LogicalOperator(val symbol: String) {
    And("AND"),
    Or("OR")
}
