/*
 * Holds a private callback for a Fuel download that takes the response and its byte-array result
 * and does nothing with either.
 */
package de.velnenia.scaffolding.app.services.firebase

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

private object DownloadFileForCallback {

    // The download result is ignored.
    fun onDownloadResult(fileRes: Response, fileResult: Result<ByteArray, FuelError>) {
    }
}
