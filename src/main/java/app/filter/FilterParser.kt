/*
 * Turns a formula such as "${CELL_ROW} > 0 AND ${CELL_COLUMN} % 2" into ParsedLogic clauses.
 * parseRules cuts the text at AND/OR, and parseRule pulls the field, operator and value out of
 * each piece with a regex. parseValue then turns the right-hand side into a placeholder or an
 * integer. Pieces that fail to parse become null entries instead of throwing.
 */
package app.filter

object FilterParser {
    // Börjar med dollartecken, sedan direkt en öppen centerparentes, sedan noll eller fler tecken
    // som inte är vitrumstecken (t.ex. mellanslag eller tabbtecken),
    // sedan direkt en sluten centerparentes

    private fun parseValue(s: String): FilterValue? {
        if (s.contains('$')) {
            val result = "\\$\\{(\\S*)\\}".toRegex().find(s)
            // lastOrNull picks the captured name, since groupValues starts with the whole match.
            val fieldString = result?.groupValues?.lastOrNull()?.trim() ?: return null
            val field = FilterField.fromCode(fieldString) ?: return null
            return FilterValue.Placeholder(field)
        } else {
            val integer = s.trim().toIntOrNull() ?: return null
            return FilterValue.Numeric(integer)
        }
    }

    private fun parseRule(s: String, conjunction: LogicalOperator?): ParsedLogic? {
        // A piece with no match leaves groups empty, so groups[1] throws and the catch returns
        // null, as it also does for an unknown field.
        try {
            val groups = ("\\$\\{(\\S*)\\} (\\S+) (.*)"
                .toRegex()
                .findAll(s)
                .flatMap { it.groups.asSequence() }
                .mapNotNull { it?.value }
                .toList())

            val fieldString = groups[1]
            val operatorString = groups[2]
            val valueString = groups[3]

            val field = FilterField.fromCode(fieldString) ?: throw IllegalArgumentException("Unable to parse field: $fieldString")
            val operation = ComparisonOperator.values().firstOrNull { operatorString == it.symbol }
            val value = parseValue(valueString)

            if (operation == null || value == null) return null

            return ParsedLogic(field, operation, value, conjunction)
        } catch (e: Exception) {
            println("Could not parse raw logic: $s - $e")
            return null
        }

    }

    fun parseRules(s: String?): List<ParsedLogic?> {
        if (s == null) return emptyList()
        val labels = listOf("AND", "OR")

        // For the sample above this gives "${CELL_ROW} > 0 " and " ${CELL_COLUMN} % 2"; parseValue
        // trims the leftover spaces.
        val splittedRules: List<String> = s.split(*labels.toTypedArray())
        // Each clause gets the conjunction that follows it, so clause 0 gets And and the last
        // clause gets null.
        val conjunctions: List<LogicalOperator?> = s.split("\\s+".toRegex())
            .filter { labels.contains(it) }
            .map { x -> LogicalOperator.values().firstOrNull { x == it.symbol } }

        println(splittedRules)
        val parsedRules = ArrayList<ParsedLogic?>()

        splittedRules.forEachIndexed { index, it ->
            parsedRules.add(parseRule(it, conjunctions.getOrNull(index)))
        }

        return parsedRules
    }
}
