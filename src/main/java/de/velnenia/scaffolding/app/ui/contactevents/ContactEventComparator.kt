package de.velnenia.scaffolding.app.ui.contactevents

import de.velnenia.scaffolding.app.database.ContactEventEntry

/**
 * Oldest appointment first, so the list can scroll to the latest past one; the server dates
 * compare as text, undated ones first. Appointments at the same time go by id.
 */
class ContactEventComparator : Comparator<ContactEventEntry> {
    override fun compare(a: ContactEventEntry, b: ContactEventEntry): Int =
        compareBy<ContactEventEntry> { it.startDate }.thenBy { it.id }.compare(a, b)
}
