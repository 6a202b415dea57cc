/*
 * Holds performance records, a filter-applied flag and measuring keys as one value.
 */
package de.velnenia.scaffolding.app.features.oversizes.ui

data class PerformanceRecordViewState(
  val performanceRecords: List<PerformanceRecord>,
  val isFilterApplied: Boolean,
  val measuringKeys: List<String>
)
