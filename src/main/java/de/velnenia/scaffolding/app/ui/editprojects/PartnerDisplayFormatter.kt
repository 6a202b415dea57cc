/*
 * Formats a partner as its name followed by its role in parentheses, so name "X" and role "Y" give
 * "X (Y)".
 */
package de.velnenia.scaffolding.app.ui.editprojects

import de.velnenia.scaffolding.app.database.PartnerRelationEntry

object PartnerDisplayFormatter : (PartnerRelationEntry) -> CharSequence {

	override fun invoke(partner: PartnerRelationEntry): CharSequence {
		return partner.displayName + " (" + partner.role + ")"
	}
}
