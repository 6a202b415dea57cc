package de.velnenia.scaffolding.app.ui.invoices

/**
 * Which pages the create invoice dialog shows: the detail form, the photos, or both.
 */
enum class CreateInvoiceView {
    DetailAndPhotos,
    OnlyDetail,
    OnlyPhotos
}
