/*
 * Screen state: the shown items and a loading flag that starts true.
 */
package de.velnenia.scaffolding.app.ui.quotationrequests

data class QuotationStateUI(
    val items: List<QuotationUiItem> = emptyList(),
    val isLoading: Boolean = true
)
