package de.velnenia.scaffolding.app.ui.invoices

/**
 * Which pages the invoice creation screen shows: the details form, the photos, or both.
 */
enum class CreateInvoiceView {
    DetailAndPhotos,
    OnlyDetail,
    OnlyPhotos
}
