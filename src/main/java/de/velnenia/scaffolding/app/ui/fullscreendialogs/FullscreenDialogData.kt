package de.velnenia.scaffolding.app.ui.fullscreendialogs

/**
 * Result a fullscreen dialog hands back through [FullscreenDialogActivity.done].
 */
interface FullscreenDialogData
