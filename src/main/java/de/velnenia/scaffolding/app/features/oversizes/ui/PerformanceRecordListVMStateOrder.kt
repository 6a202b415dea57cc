package de.velnenia.scaffolding.app.features.oversizes.ui

/**
 * Sorts performance records ascending by the order value of their state.
 */
class PerformanceRecordListVMStateOrder : Comparator<PerformanceRecord> {

    override fun compare(a: PerformanceRecord, b: PerformanceRecord): Int =
        compareValues(a.state.order, b.state.order)
}
