package de.velnenia.scaffolding.app.ui.invoices

import de.velnenia.scaffolding.app.database.DeliveryNoteEntry
import de.velnenia.scaffolding.app.database.invoices.InvoiceEntry
import de.velnenia.scaffolding.app.database.invoices.PositionEntry

/**
 * What an [InvoiceAdapter] lists: incoming invoices, delivery notes or the positions of one
 * invoice, with what a tap on a row does.
 */
sealed class InvoiceItemType {

    class IncomingInvoiceType(
        val invoices: List<InvoiceEntry>,
        val onClick: (InvoiceEntry) -> Unit,
        val onLongClick: (InvoiceEntry) -> Unit
    ) : InvoiceItemType()

    /** [onClick] gets the delivery note's id. */
    class DeliveryNoteType(
        val deliveryNotes: List<DeliveryNoteEntry>,
        val onClick: (Long) -> Unit
    ) : InvoiceItemType()

    class PositionType(
        val positions: List<PositionEntry>,
        val currencySymbol: String
    ) : InvoiceItemType()
}
