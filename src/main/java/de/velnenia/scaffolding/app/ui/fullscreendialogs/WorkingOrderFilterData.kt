/*
 * Holds the filters already selected, as data for the fullscreen dialog.
 */
package de.velnenia.scaffolding.app.ui.fullscreendialogs

class WorkingOrderFilterData(
        val selected: List<BasicFilterWrapper>
) : FullscreenDialogData
