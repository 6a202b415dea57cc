/*
 * Shows a single-choice dialog listing oversize head entries and reports the id of the chosen
 * entry through onHeadSelected. The labels are built in the same order as headList, so the
 * selected index maps straight back to its entry.
 */
package de.velnenia.scaffolding.app.ui.workingorderdetail.dialogs

import android.content.Context
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.ui.measurements.OversizesHeadEntry
import de.velnenia.scaffolding.app.utilities.fromServerDateTimeRobust
import de.velnenia.scaffolding.app.utilities.orNullIfEmpty
import de.velnenia.scaffolding.app.utilities.toHumanReadable
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.selectedItemIndex
import de.velnenia.scaffolding.app.utilities.view.Dialog
import de.velnenia.scaffolding.app.utilities.view.Dialog.ButtonAction.Companion.cancel
import de.velnenia.scaffolding.app.utilities.view.Dialog.ButtonAction.Companion.ok

object SelectOversizeHeadDialog {
    fun show(headList: List<OversizesHeadEntry>, context: Context,
             onHeadSelected: (evalHeadId: String) -> Unit) {
        // Each label is the detail description, or the noDescription text when that is empty,
        // followed by a newline and the evaluation date in human-readable form.
        val detailDescList = headList.map { entry ->
            "${entry.detailDesc.orNullIfEmpty() ?: R.string.noDescription.s()} \n${entry.evaluationDate.fromServerDateTimeRobust().toHumanReadable()}"
        }
        Dialog.show(context) {
            titleRes = R.string.selectHeadDialogTitle
            choiceStyle = Dialog.ChoiceStyle.SingleChoice(items = detailDescList)
            // OK looks up the entry at the selected index and passes only its id to the callback.
            positiveAction = ok { d ->
                onHeadSelected(headList[d.selectedItemIndex].id)
            }
            // Cancel has no handler, so onHeadSelected is not called from that path.
            negativeAction = cancel()
        }
    }
}
