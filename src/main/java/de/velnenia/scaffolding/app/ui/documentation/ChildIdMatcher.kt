/*
 * Predicate that picks the list item whose entry id equals the given row's child id, used in index
 * searches.
 */
package de.velnenia.scaffolding.app.ui.documentation

import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData
import de.velnenia.scaffolding.app.ui.documentation.views.RowData

class ChildIdMatcher(
    private val row: RowData
) : (BaseRowData<*>) -> Boolean {

    override fun invoke(item: BaseRowData<*>) = item.dynDocEntry.id == row.childId
}
