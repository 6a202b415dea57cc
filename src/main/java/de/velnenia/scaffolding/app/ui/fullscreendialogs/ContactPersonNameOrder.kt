package de.velnenia.scaffolding.app.ui.fullscreendialogs

import de.velnenia.scaffolding.app.database.ContactPersonEntry

/**
 * Orders contact persons by last name, then first name, ignoring case.
 */
class ContactPersonNameOrder : Comparator<ContactPersonEntry> {
    override fun compare(a: ContactPersonEntry, b: ContactPersonEntry): Int =
        compareValuesBy(a, b, { it.lastName.lowercase() }, { it.firstName.lowercase() })
}
