/*
 * Carries the initial and selected Long id lists as fullscreen dialog data.
 */
package de.velnenia.scaffolding.app.ui.fullscreendialogs

data class ComposeTeamData(
    val initial: List<Long>,
    val selected: List<Long>
) : FullscreenDialogData
