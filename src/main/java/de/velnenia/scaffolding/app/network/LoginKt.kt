/*
 * Turns a QR code deep link into a login. doQuickLogin decrypts the link text with the given
 * cryptor and parses it into PrincipalData. A valid principal has its settings applied, then logs
 * in through Login.postLogin only if it carries a register token. Every outcome is wrapped by the
 * small private helpers into a DeepLinkResult variant. postUserVerify is a separate check of a pnr
 * and password that maps the reply to a LoginResult.
 */
@file:JvmName("LoginKt")

package de.velnenia.scaffolding.app.network

import android.net.Uri

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.result.Result
import com.github.salomonbrys.kotson.jsonObject

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.controller.principal.JNCryptorUse
import de.velnenia.scaffolding.app.controller.principal.PrincipalData
import de.velnenia.scaffolding.app.controller.principal.decodeQrCode
import de.velnenia.scaffolding.app.controller.principal.updatePrincipalSettings
import de.velnenia.scaffolding.app.utilities.SemanticResult
import de.velnenia.scaffolding.app.utilities.body
import de.velnenia.scaffolding.app.utilities.extensions.appString

import logging.Log2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Apply the principal settings, then log in with the principal's register token if it has one.
 */
private suspend fun onValidPrincipalData(data: PrincipalData.Success): DeepLinkResult {
    // Settings are applied before any login attempt, so they stay in place even when the login
    // fails and loginFailure is returned.
    updatePrincipalSettings(data)
    val registerToken = data.registerToken
    return when {
        // Without a register token no network call is made, and the result is a principal-only
        // success.
        registerToken == null -> principalSuccess(data)
        Login.postLogin(registerToken) == SemanticResult.Success -> loginSuccess(data)
        else -> loginFailure()
    }
}

/**
 * Verify the user's credentials against the app backend.
 */
fun postUserVerify(pnr: Long, password: String): LoginResult {
    val params = jsonObject(
        "pnr" to pnr,
        "password" to password
    )
    val preReq = Fuel.post("user/verify")
    val request = preReq.body(params)
    // response() blocks the calling thread until the request finishes, so this must not run on the
    // main thread.
    val data = request.response()
    val (_, response, r) = data
    return when {
        // Both a successful HTTP status and a successful result are required for success.
        response.isSuccessful && r is Result.Success -> LoginResult.Success
        else -> LoginResult.Failure(when (response.statusCode) {
            // A 401 shows the invalid-credentials message, and any other status, such as 500,
            // shows the generic network message.
            401 -> R.string.invalidCredentials.appString()
            else -> R.string.networkLoginError.appString()
        })
    }
}

/**
 * Wrapper for [DeepLinkResult.Failure.Principal].
 */
private fun principalFailure(data: PrincipalData.Failure): DeepLinkResult.Failure.Principal =
    DeepLinkResult.Failure.Principal(data)

/**
 * Wrapper for [DeepLinkResult.Failure.QRCode].
 */
private fun qrCodeFailure(): DeepLinkResult.Failure.QRCode = DeepLinkResult.Failure.QRCode

/**
 * Wrapper for [DeepLinkResult.Success.Login].
 */
private fun loginSuccess(data: PrincipalData.Success): DeepLinkResult.Success.Login =
    DeepLinkResult.Success.Login(data)

/**
 * Wrapper for [DeepLinkResult.Failure.Login].
 */
private fun loginFailure(): DeepLinkResult.Failure.Login =
    DeepLinkResult.Failure.Login

/**
 * Log in using the principal data encoded in a QR code deep link.
 */
suspend fun doQuickLogin(cryptor: JNCryptorUse, deeplink: Uri): DeepLinkResult =
    withContext(Dispatchers.IO) {
        Log2.debug("QuickLogin")
        val sanitized = "$deeplink".substringAfter("//")
        val decoded =
            cryptor.decodeQrCode(sanitized) ?: return@withContext qrCodeFailure()
        when (val data = PrincipalData.fromQrCode(decoded)) {
            is PrincipalData.Success -> onValidPrincipalData(data)
            is PrincipalData.Failure -> principalFailure(data)
        }
    }

/**
 * Wrapper for [DeepLinkResult.Success.Principal].
 */
private fun principalSuccess(data: PrincipalData.Success): DeepLinkResult.Success.Principal =
    DeepLinkResult.Success.Principal(data)
