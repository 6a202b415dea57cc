/*
 * Wraps a Fuel Progress function so callers invoke it directly with bytes written and total bytes.
 */
package de.velnenia.scaffolding.app.utilities

import com.github.kittinunf.fuel.core.Progress

data class UploadProgressCallback(val progress: Progress) {

    operator fun invoke(bytesWritten: Long, totalBytes: Long) = progress(bytesWritten, totalBytes)
}
