package de.velnenia.scaffolding.app.ui.fullscreendialogs

import de.velnenia.scaffolding.app.database.WorkingOrderFileEntry

/**
 * Wrapper class for a list of media files.
 */
data class SelectMediaData(val mediaList: List<WorkingOrderFileEntry>) : FullscreenDialogData
