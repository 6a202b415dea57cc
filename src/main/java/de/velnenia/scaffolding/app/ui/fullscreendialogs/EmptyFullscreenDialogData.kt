package de.velnenia.scaffolding.app.ui.fullscreendialogs

/**
 * Result of a fullscreen dialog that only needs to be confirmed and hands back no data.
 */
class EmptyFullscreenDialogData : FullscreenDialogData
