/*
 * Holds the current search query; replacing it re-runs the filtering.
 */
package de.velnenia.scaffolding.app.ui.quotationrequests

data class RefreshTrigger(val searchQuery: String = "")
