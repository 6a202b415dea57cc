/*
 * Filter comparison operators, each paired with a short code in apiString.
 */
package de.velnenia.scaffolding.app.utilities.extensions

enum class FilterOperator(val apiString: String) {
    Equal("eq"),
    GreaterThan("gt"),
    GreaterThanOrEqual("gte"),
    LessThan("lt"),
    LessThanOrEqual("lte");
}
