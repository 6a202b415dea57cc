/*
 * Callback that takes a RowIconText; invoking it performs no action at all.
 */
package de.velnenia.scaffolding.app.ui.workingorderdetail

import de.velnenia.scaffolding.app.utilities.view.RowIconText

object AssociatedWorkingOrdersRowAction : (RowIconText) -> Unit {

    override fun invoke(text: RowIconText) {
    }
}
