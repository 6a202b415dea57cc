/*
 * Result of a scaffold selection dialog, holding only the chosen intnr.
 */
package de.velnenia.scaffolding.app.ui.fullscreendialogs

data class SelectScaffoldData(val intnr: Long) : FullscreenDialogData
