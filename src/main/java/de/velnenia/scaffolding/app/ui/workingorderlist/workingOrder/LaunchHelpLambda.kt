/*
 * Provides a help callback that accepts dialog data and does nothing with it.
 */
package de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder

import de.velnenia.scaffolding.app.ui.fullscreendialogs.FullscreenDialogData

internal val launchHelpLambda: (FullscreenDialogData) -> Unit =
    { _ -> }
