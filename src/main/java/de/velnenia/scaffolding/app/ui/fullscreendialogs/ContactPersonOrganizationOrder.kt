package de.velnenia.scaffolding.app.ui.fullscreendialogs

import de.velnenia.scaffolding.app.database.ContactPersonEntry

/**
 * Orders contact persons by organization, ignoring case, and within one organization like
 * [ContactPersonNameOrder].
 */
class ContactPersonOrganizationOrder : Comparator<ContactPersonEntry> {
    override fun compare(a: ContactPersonEntry, b: ContactPersonEntry): Int =
        compareValuesBy(a, b) { it.organization.lowercase() }.takeIf { it != 0 }
            ?: ContactPersonNameOrder().compare(a, b)
}
