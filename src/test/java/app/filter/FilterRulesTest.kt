/*
 * Checks rule parsing and evaluation on a fixed table. Each case parses a rule string and
 * evaluates it for one cell, then asserts whether that cell matches.
 */
package app.filter

import app.grid.RowColumn
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class FilterRulesTest {

    /** A table of 5 rows and 6 columns: row 0 and column 0 are the headers, row 4 is the ground row. */
    private fun matches(rule: String?, row: Int, column: Int) =
        FilterParser.parseRules(rule).evaluateRules(RowColumn(row, column), 4, 5)

    @Test
    fun rowsCountFromTheGroundAndPlaceholdersNameTheLastOnes() {
        // Row 4 is the ground row, so its cell row reads as 0 and rows count upward from it.
        assertTrue(matches("\${CELL_ROW} == 0", 4, 1))
        assertTrue(matches("\${CELL_ROW} == \${MATRIX_ROWS}", 1, 1))
        assertFalse(matches("\${CELL_ROW} == \${MATRIX_ROWS}", 2, 1))
        assertTrue(matches("\${CELL_COLUMN} == \${MATRIX_COLUMNS}", 2, 5))
    }

    @Test
    fun conjunctionsFoldFromLeftToRight() {
        // "A OR B AND C" is (A || B) && C
        val rule = "\${CELL_COLUMN} == 1 OR \${CELL_COLUMN} == 2 AND \${CELL_ROW} > 0"
        // Column 2 at row 1 passes both halves. Row 4 has cell row 0, so there the trailing AND
        // fails even though column 1 satisfies the OR.
        assertTrue(matches(rule, 1, 2))
        assertFalse(matches(rule, 4, 1))
        assertFalse(matches(rule, 1, 3))
    }

    @Test
    fun moduloMatchesMultiples() {
        assertTrue(matches("\${CELL_COLUMN} % 2", 2, 4))
        assertFalse(matches("\${CELL_COLUMN} % 2", 2, 3))
    }

    @Test
    fun aRuleThatCannotBeReadNeverMatchesWhileNoRuleAlwaysDoes() {
        // An unknown operator and an unknown placeholder both make the rule false.
        assertFalse(matches("\${CELL_ROW} ~ 1", 2, 1))
        assertFalse(matches("\${NO_FIELD} == 1", 2, 1))
        assertTrue(matches(null, 2, 1))
    }
}
