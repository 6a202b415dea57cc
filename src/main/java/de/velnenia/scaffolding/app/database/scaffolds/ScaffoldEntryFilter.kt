package de.velnenia.scaffolding.app.database.scaffolds

import androidx.annotation.StringRes
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.extensions.getAppString

/**
 * Order of the scaffold list: newest date first, or by scaffold number.
 */
enum class SortOrder(@StringRes private val labelRes: Int) {
    Default(R.string.sortTypeDefaultAsc),
    PositionAscending(R.string.sortTypePositionAsc),
    PositionDescending(R.string.sortTypePositionDesc);

    fun toPrettyString(): String = getAppString(labelRes)
}

/**
 * Filter of the scaffold list. A flag that is set keeps only the entries with that property; the
 * aggregated list shows one entry, the latest part, per scaffold number.
 */
data class ScaffoldEntryFilter(
    val sortingOrder: SortOrder = SortOrder.Default,
    val isMontage: Boolean = false,
    val isDismantling: Boolean = false,
    val isApproved: Boolean = false,
    val showAggregatedList: Boolean = false
) {
    val isDefault: Boolean
        get() = this == ScaffoldEntryFilter()
}

private val byPosition = compareBy<ScaffoldEntry>({ it.rvaufnr }, { it.rvteilaufnr }, { it.rvuaufnr })

fun List<ScaffoldEntry>.filter(filter: ScaffoldEntryFilter): List<ScaffoldEntry> {
    val matching = filter { entry ->
        (!filter.isMontage || entry.isMounted) &&
            (!filter.isDismantling || entry.isDismantling) &&
            (!filter.isApproved || entry.aufmassgenehmigt)
    }
    // Unsynced entries have no scaffold number yet and stay single.
    val shown = if (filter.showAggregatedList) {
        val (synced, unsynced) = matching.partition { it.synced }
        synced.groupBy { it.rvaufnr }.values.map { parts -> parts.maxWith(byPosition) } + unsynced
    } else matching
    return when (filter.sortingOrder) {
        SortOrder.Default -> shown.sortedByDescending { it.date }
        SortOrder.PositionAscending -> shown.sortedWith(byPosition)
        SortOrder.PositionDescending -> shown.sortedWith(byPosition.reversed())
    }
}
