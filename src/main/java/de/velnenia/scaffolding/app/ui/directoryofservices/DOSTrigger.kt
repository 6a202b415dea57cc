package de.velnenia.scaffolding.app.ui.directoryofservices

/**
 * What the directory of services list is loaded with: local data only or with a download, the
 * search query and the filter.
 */
data class DOSTrigger(
    val skipDownload: Boolean,
    val query: String,
    val filter: FilterValues
)
