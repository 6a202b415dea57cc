/*
 * Bundles a shared file's Uri, name and extension, also without its leading dot.
 */
package de.velnenia.scaffolding.app.utilities.extensions

import android.net.Uri

data class SharedFile(
  val uri: Uri,
  val name: String,
  val extension: String
) {
    val extensionWithoutDot = extension.removePrefix(".")
}
