/*
 * Click listener for a label row that opens the label picker over the given labels, with the row's
 * body as the text view to fill. It reports the chosen labels to EditProjectUI through a new
 * LabelSelectionHandler.
 */
package de.velnenia.scaffolding.app.ui.editprojects

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import de.velnenia.scaffolding.app.controller.createproject.showLabelsSelection
import de.velnenia.scaffolding.app.database.labels.LabelEntry
import de.velnenia.scaffolding.app.views.RowView

class LabelSelectionClickListener(
	private val labels: List<LabelEntry>,
	private val row: RowView,
	private val ui: EditProjectUI
) : View.OnClickListener {

	override fun onClick(v: View?) {
		showLabelsSelection(labels, row.body as AppCompatTextView, LabelSelectionHandler(ui))
	}
}
