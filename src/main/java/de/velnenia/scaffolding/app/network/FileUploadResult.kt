/*
 * Outcome of an upload: paired path strings and file ids, or failure.
 */
package de.velnenia.scaffolding.app.network

sealed class FileUploadResult {
    data class Success(val paths: List<Pair<String, String>>, val fids: List<Long>) : FileUploadResult()
    object Failure : FileUploadResult()
}
