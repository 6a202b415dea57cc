/*
 * Orders LogicExpression values by their formula property through compareValues, which sorts null
 * before any value.
 */
package de.veltanex.matrix

import app.filter.LogicExpression

class PriorityComparator<T>: Comparator<LogicExpression<*>> {
    override fun compare(o1: LogicExpression<*>, o2: LogicExpression<*>): Int {
        return compareValues(o1.formula, o2.formula)
    }
}
