/*
 * Wraps a Fuel Progress handler so callers invoke it with read and total byte counts.
 */
package de.velnenia.scaffolding.app.utilities

import com.github.kittinunf.fuel.core.Progress

data class DownloadProgressCallback(val progress: Progress) {
    operator fun invoke(readBytes: Long, totalBytes: Long) {
        progress(readBytes, totalBytes)
    }
}
