/*
 * Two-state model for team selection: nothing chosen yet, or an active selection.
 */
package de.velnenia.scaffolding.app.ui.timetracking

import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.network.Team

sealed class TeamSelectionState {
  object Initial : TeamSelectionState()

  /**
   * Keyed by Long; each entry may hold null instead of a ProjectEntry.
   */
  data class Selecting(
    val pnrProjectMap: Map<Long, ProjectEntry?>,
    val preselectedTeamPnrs: List<Long>,
    val team: Team
  ) : TeamSelectionState()
}
