/*
 * Copies saved values back onto the matching adapter items and then hands the whole list to the
 * view model.
 */
package de.velnenia.scaffolding.app.ui.documentation

import de.velnenia.scaffolding.app.ui.documentation.views.BaseRowData
import de.velnenia.scaffolding.app.ui.documentation.views.RowData
import de.velnenia.scaffolding.app.utilities.extensions.indexOfFirstOrNull

import logging.Log2

suspend fun restoreRowValues(rows: List<RowData>, ui: CreateDocumentationUI) {
    // With no saved rows it returns before pushing an unchanged list to the view model.
    if (rows.isEmpty()) return
    val items = ui.pagerAdapter.rowAdapter.allItems.toMutableList()
    // A saved row whose child id matches no item is skipped.
    rows.forEach { row ->
        items.indexOfFirstOrNull(ChildIdMatcher(row))?.let { index ->
            items[index] = items[index].apply {
                if (this is BaseRowData<*>) {
                    restoreSavedState(row, ui.vm)
                    Log2.logger.log("Restoring $row")
                }
            }
        }
    }
    ui.vm.updateItems(items)
}
