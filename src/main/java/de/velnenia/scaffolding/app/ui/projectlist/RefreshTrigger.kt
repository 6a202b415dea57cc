/*
 * Pairs a project filter, by default read from stored preferences, with a search query.
 */
package de.velnenia.scaffolding.app.ui.projectlist

import de.velnenia.scaffolding.app.ui.fullscreendialogs.ProjectFilterData

internal data class RefreshTrigger(val filter: ProjectFilterData = ProjectFilterData.fromPrefs(), val
searchQuery: String = "")
