/*
 * Stateless formatter that gives each label's displayText as the text shown for it.
 */
package de.velnenia.scaffolding.app.ui.editprojects

import de.velnenia.scaffolding.app.database.labels.LabelEntry

object LabelTextFormatter : (LabelEntry) -> CharSequence {

	override fun invoke(label: LabelEntry): CharSequence {
		return label.displayText
	}
}
