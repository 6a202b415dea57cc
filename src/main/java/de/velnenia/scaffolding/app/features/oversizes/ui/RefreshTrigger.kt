package de.velnenia.scaffolding.app.features.oversizes.ui

// State to trigger a refresh
data class RefreshTrigger(val filter: Filter, val viewType: PerformanceListViewType)
