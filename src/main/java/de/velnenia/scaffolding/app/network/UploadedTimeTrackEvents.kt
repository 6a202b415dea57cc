/*
 * Bundles whether anything, and whether everything possible, was uploaded, together with the
 * TimeTrackEvent list.
 */
package de.velnenia.scaffolding.app.network

import de.velnenia.scaffolding.app.database.TimeTrackEvent

data class UploadedTimeTrackEvents(
  val uploadedAnything: Boolean,
  val uploadedAllPossible: Boolean,
  val events: List<TimeTrackEvent>
)
