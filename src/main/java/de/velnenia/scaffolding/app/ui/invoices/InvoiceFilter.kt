package de.velnenia.scaffolding.app.ui.invoices

/** The month whose invoices the invoice list shows. */
data class InvoiceFilter(val month: Int, val year: Int)
