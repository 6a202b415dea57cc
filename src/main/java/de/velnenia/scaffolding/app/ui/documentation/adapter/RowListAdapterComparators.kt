package de.velnenia.scaffolding.app.ui.documentation.adapter

import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData

/**
 * Orders form rows the way the template lists them: by their row id, which the template hands out
 * in order.
 */
private fun compareByRowId(a: BaseRowData<*>, b: BaseRowData<*>): Int =
    a.dynDocEntry.id.compareTo(b.dynDocEntry.id)

/** Order of the rows found by a search. */
class RowListAdapterSearchComparator : Comparator<BaseRowData<*>> {
    override fun compare(a: BaseRowData<*>, b: BaseRowData<*>): Int = compareByRowId(a, b)
}

/** Order of the favourites tab; the adapter then splits it into favourites and the rest. */
class RowListAdapterFavoriteComparator : Comparator<BaseRowData<*>> {
    override fun compare(a: BaseRowData<*>, b: BaseRowData<*>): Int = compareByRowId(a, b)
}

/** Order of the all-rows tab; the adapter then splits it into shown and collapsed rows. */
class RowListAdapterVisibleComparator : Comparator<BaseRowData<*>> {
    override fun compare(a: BaseRowData<*>, b: BaseRowData<*>): Int = compareByRowId(a, b)
}
