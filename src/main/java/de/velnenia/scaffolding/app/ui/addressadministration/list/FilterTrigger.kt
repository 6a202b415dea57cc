/*
 * Carries the search query that makes CustomerListViewModel filter its lists again.
 */
package de.velnenia.scaffolding.app.ui.addressadministration.list

internal data class FilterTrigger(val searchQuery: String)
