package de.velnenia.scaffolding.app.controller.relogin

import de.velnenia.scaffolding.app.ui.fullscreendialogs.FullscreenDialogData

/**
 * Result of the re-login dialog: the session was renewed.
 */
class ReLoginData : FullscreenDialogData
