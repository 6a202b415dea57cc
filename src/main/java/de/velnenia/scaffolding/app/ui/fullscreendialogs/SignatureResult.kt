/*
 * Carries the kept or newly saved signature URI back as dialog result data.
 */
package de.velnenia.scaffolding.app.ui.fullscreendialogs

import android.net.Uri

data class SignatureResult(val uri: Uri) : FullscreenDialogData
