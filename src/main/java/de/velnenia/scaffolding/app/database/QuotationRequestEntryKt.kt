/*
 * Returns a new list of quotation request entries ordered by objectDescription.
 */
package de.velnenia.scaffolding.app.database

fun List<QuotationRequestEntry>.sorted(): List<QuotationRequestEntry> {
    return sortedBy { it.objectDescription }
}
