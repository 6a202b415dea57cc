package de.velnenia.scaffolding.app.controller.invoices

import de.velnenia.scaffolding.app.database.DeliveryNoteEntry

/**
 * Newest delivery note first; notes of the same day by their number.
 */
class DeliveryNoteComparator : Comparator<DeliveryNoteEntry> {
    override fun compare(a: DeliveryNoteEntry, b: DeliveryNoteEntry): Int =
        compareByDescending<DeliveryNoteEntry> { it.date }.thenBy { it.number }.compare(a, b)
}
