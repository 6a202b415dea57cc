package de.velnenia.scaffolding.app.ui.fullscreendialogs

import de.velnenia.scaffolding.app.database.ContactPersonEntry

/**
 * Orders contact persons by organization, ignoring case, and within one organization like
 * [ContactPersonOrder1].
 */
class ContactPersonOrder2 : Comparator<ContactPersonEntry> {
    override fun compare(a: ContactPersonEntry, b: ContactPersonEntry): Int =
        compareValuesBy(a, b) { it.organization.lowercase() }.takeIf { it != 0 }
            ?: ContactPersonOrder1().compare(a, b)
}
