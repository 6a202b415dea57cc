/*
 * Carries an optional rnr value back from a fullscreen dialog.
 */
package de.velnenia.scaffolding.app.ui.resourceadministration

import de.velnenia.scaffolding.app.ui.fullscreendialogs.FullscreenDialogData

data class CreateEditResourceResult(val rnr: Long?) : FullscreenDialogData
