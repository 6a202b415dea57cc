package de.velnenia.scaffolding.app.ui.createworkingorder

import de.velnenia.scaffolding.app.ui.fullscreendialogs.FullscreenDialogData
import org.joda.time.DateTime

/**
 * The planned dates chosen in the preplanned date list.
 */
data class PreplannedDatesData(val dates: List<DateTime>) : FullscreenDialogData
