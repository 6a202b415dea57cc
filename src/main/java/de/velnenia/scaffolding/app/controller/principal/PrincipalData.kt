/*
 * Parses the text of a principal QR code into a Success or a typed Failure. fromQrCode turns
 * literal backslash-n sequences into line breaks, trims, splits into lines and logs the result. It
 * then checks the line count, whether the second line is a network URL and whether that URL is
 * whitelisted; the first failing check picks the Failure. Otherwise the lines become principal,
 * URL and the optional apiType and registerToken.
 */
package de.velnenia.scaffolding.app.controller.principal

import android.webkit.URLUtil

import de.velnenia.scaffolding.BuildConfig
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.utilities.extensions.s

import logging.Log2

sealed class PrincipalData {
    companion object {
        fun fromQrCode(qrCode: String): PrincipalData =
            qrCode
                .replace("\\n", "\n")
                .trim()
                .lines()
                .also { Log2.i("Scanned QRCode - raw: $qrCode\n parsed: $it") }
                .let { parsed ->

                    when {
                        isWrongSize(parsed) -> makeInvalidQrCode(parsed)

                        // The size check runs first, so parsed[1] always exists here.
                        isNotNetworkUrl(parsed[1]) -> makeInvalidUrl(parsed[1])

                        isNotWhitelisted(parsed[1]) -> makeForbiddenUrl(parsed[1])

                        else -> makeSuccess(
                            parsed[0],
                            parsed[1],
                            parsed.getOrNull(2),
                            parsed.getOrNull(3)
                        )
                    }
                }

        /**
         * Two to four lines are accepted; five lines give InvalidQRCode(5).
         */
        private fun isWrongSize(parsed: List<String>) = parsed.size < 2 || parsed.size > 4

        /**
         * URLUtil.isNetworkUrl accepts only http and https URLs.
         */
        private fun isNotNetworkUrl(url: String) = !URLUtil.isNetworkUrl(url)

        /**
         * An empty whitelist turns the check off; otherwise the URL must match an entry exactly.
         */
        private fun isNotWhitelisted(url: String) = BuildConfig.URL_WHITELIST.isNotEmpty() && url !in BuildConfig.URL_WHITELIST

        private fun makeInvalidQrCode(parsed: List<String>) =
            Failure.InvalidQRCode(parsed.size)

        private fun makeInvalidUrl(url: String) =
            Failure.InvalidUrl(url)

        private fun makeForbiddenUrl(url: String) =
            Failure.ForbiddenUrl(url)

        private fun makeSuccess(principal: String, url: String, apiType: String?, registerToken: String?) =
            Success(principal, url, apiType, registerToken)
    }

    /**
     * apiType and registerToken are null when the code had only two or three lines.
     */
    data class Success(
        val principal: String,
        val url: String,
        val apiType: String? = null,
        val registerToken: String? = null,
    ) : PrincipalData()

    /**
     * Each subclass builds its message from R.string.invalidPrincipalUrl, with the line count or
     * the URL as the argument.
     */
    sealed class Failure(val message: String) : PrincipalData() {
        class InvalidQRCode(size: Int) : Failure(R.string.invalidPrincipalUrl.s(
            size.toString()
        ))
        class InvalidUrl(url: String) : Failure(R.string.invalidPrincipalUrl.s(
            url
        ))
        class ForbiddenUrl(url: String) : Failure(R.string.invalidPrincipalUrl.s(
            url
        ))
    }
}
