/*
 * Predicate that is true for a partner relation whose displayName exactly equals the edited
 * project's contactPerson.
 */
package de.velnenia.scaffolding.app.ui.editprojects

import de.velnenia.scaffolding.app.database.PartnerRelationEntry

class IsContactPersonInPartners(
	private val ui: EditProjectUI
) : (PartnerRelationEntry) -> Boolean {

	override fun invoke(selected: PartnerRelationEntry): Boolean {
		return selected.displayName == ui.project.contactPerson
	}
}
