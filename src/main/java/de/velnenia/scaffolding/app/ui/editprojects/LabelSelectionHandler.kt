/*
 * Takes the labels chosen in the picker and stores them on the edit screen through setLabels.
 */
package de.velnenia.scaffolding.app.ui.editprojects

import de.velnenia.scaffolding.app.database.labels.LabelEntry

class LabelSelectionHandler(
	private val ui: EditProjectUI
) : (List<LabelEntry>) -> Unit {

	override fun invoke(selected: List<LabelEntry>) {
		ui.setLabels(selected)
	}
}
