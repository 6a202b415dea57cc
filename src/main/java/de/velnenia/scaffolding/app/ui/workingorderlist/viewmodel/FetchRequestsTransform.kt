package de.velnenia.scaffolding.app.ui.workingorderlist.viewmodel

import de.velnenia.scaffolding.app.database.QuotationRequestEntry
import de.velnenia.scaffolding.app.ui.dialogs.SortTypeDialog.SortType
import de.velnenia.scaffolding.app.utilities.filterBySearchAwait

/**
 * Filters a fixed snapshot of [QuotationRequestEntry]s by the trigger's search query and sorts
 * the result by the trigger's quotation request sort type.
 */
internal class FetchRequestsTransform(
    private val requests: List<QuotationRequestEntry>,
) {
    suspend operator fun invoke(trigger: RefreshTrigger): List<QuotationRequestEntry> {
        val filtered = requests.filterBySearchAwait(trigger.searchQuery, QuotationRequestEntry::searchRepr)
        // Sort types that don't concern quotation requests fall through and keep the filtered
        // order. sortedBy is stable, so entries with equal ids or dates keep their relative order.
        return when (trigger.quotationRequestSortType) {
            SortType.REQUEST_ID_ASCENDING -> filtered.sortedBy { it.id }
            SortType.REQUEST_ID_DESCENDING -> filtered.sortedByDescending { it.id }
            SortType.REQUEST_DATE_ASCENDING -> filtered.sortedBy { it.date }
            SortType.REQUEST_DATE_DESCENDING -> filtered.sortedByDescending { it.date }
            else -> filtered
        }
    }
}
