package de.velnenia.scaffolding.app.ui.invoices

import de.velnenia.scaffolding.app.database.CustomerEntry
import de.velnenia.scaffolding.app.database.invoices.InvoiceEntry
import de.velnenia.scaffolding.app.database.invoices.InvoiceType
import org.joda.time.DateTime

/**
 * The values of the create and edit invoice forms; each change replaces it with a copy.
 * [invoiceDate] is a server day ("2024-03-01"), [ktr] the project the invoice is booked on.
 */
data class InvoiceData(
    val supplier: CustomerEntry? = null,
    val ktr: Long = 0,
    val invoiceDate: String = "",
    val invoiceNumber: String = "",
    val desc: String = "",
    val grossAmount: Double = 0.0,
    val salesTax: Double = 0.0,
    val currency: String = "",
    val currencySymbol: String = "",
    val type: InvoiceType = InvoiceType.IncomingInvoice
) {
    constructor(invoice: InvoiceEntry) : this(
        invoice.customer, invoice.project.toLong(), invoice.invoiceDate, invoice.invoiceNo, invoice.description,
        invoice.grossAmount, invoice.vatPercent, invoice.currency, invoice.currencySymbol,
        InvoiceType.values().firstOrNull { it.apiString == invoice.type } ?: InvoiceType.IncomingInvoice
    )

    /** The year of the invoice date, the current year while no date is set. */
    val year: Int
        get() = invoiceDate.take(4).toIntOrNull() ?: DateTime.now().year

    val isDeliveryNote: Boolean
        get() = type == InvoiceType.IncomingDeliveryNote
}
