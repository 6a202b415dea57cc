/*
 * Carries a SemanticResult as the result data of a full-screen dialog.
 */
package de.velnenia.scaffolding.app.ui.fullscreendialogs

import de.velnenia.scaffolding.app.utilities.SemanticResult

data class SemanticFullscreenDialogData(val result: SemanticResult) : FullscreenDialogData
