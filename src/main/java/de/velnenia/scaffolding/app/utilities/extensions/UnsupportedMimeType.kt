/*
 * Exception whose message names the MIME type that was not handled.
 */
package de.velnenia.scaffolding.app.utilities.extensions

data class UnsupportedMimeType(val mimeType: String) :
    Exception("Unsupported mimeType: $mimeType")
