package de.velnenia.scaffolding.app.features.oversizes.ui

/**
 * One row of the input dialog of a performance record: the values reported for one oversize.
 */
data class InputAdapterItem(
    val id: String,
    val name: String,
    val setReportedAmount: Boolean,
    val reportedAmount: Double,
    val measuringUnit: String,
    val maxNumberOfWorkers: Int,
    val maxNumberOfCoWorkers: Int,
    val reportedWorkers: List<Pair<Long, String>> = emptyList(),
    val reportedCoWorkers: List<Pair<Long, String>> = emptyList()
) {
    val workersFormatted: String
        get() = reportedWorkers.joinToString { it.second }

    val coWorkersFormatted: String
        get() = reportedCoWorkers.joinToString { it.second }
}
