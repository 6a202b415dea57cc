/*
 * Bundles the download flag, query and state filter for one list reload.
 */
package de.velnenia.scaffolding.app.ui.resourceadministration

import de.velnenia.scaffolding.app.database.ResourceState

data class RTrigger(val skipDownload: Boolean, val query: String, val filter: ResourceState)
