/*
 * Holds a display name without extension and a dot-prefixed extension.
 */
package de.velnenia.scaffolding.app.utilities.extensions

data class UriMetadata(val displayName: String, val extension: String)
