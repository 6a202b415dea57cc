package de.velnenia.scaffolding.app.ui.securitybox.create

import de.velnenia.scaffolding.app.ui.fullscreendialogs.FullscreenDialogData

/**
 * What the create dialog hands back for a new security box: its name, description and QR code.
 */
data class SecurityBoxData(val name: String, val desc: String, val qrCode: String) : FullscreenDialogData
