/*
 * Sets up the global Fuel HTTP client from stored settings. updateApiSettings reads the principal,
 * the default locale language and the stored OAuth token, and passes them to the app's auth and
 * header interceptors. It then resets Fuel's response interceptors, installs a redirect
 * interceptor, and sets the OkHttp-backed client and base path. A 307 response whose Location
 * header is cut at "index.php/" becomes the new base URL in the principal record, Fuel and Prefs.
 */
package de.velnenia.scaffolding.app.rest

import com.github.kittinunf.fuel.core.FuelManager
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.database.OAuthToken
import de.velnenia.scaffolding.app.database.PrincipalEntry
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.utilities.FuelOkHttpClient
import de.velnenia.scaffolding.app.utilities.redirectInterceptor
import de.velnenia.scaffolding.app.utilities.extensions.takeUntil
import io.realm.Realm
import kotlinx.coroutines.runBlocking
import java.util.Locale

private fun configureFuel() {
    setupFuelManager()
    FuelManager.instance.apply {
        client = FuelOkHttpClient(VeroApp.httpClient)
        basePath = getBaseUrl()
    }
}

private fun getBaseUrl(): String {
    val externalUrl = Prefs.externalUrl
    return if (externalUrl.endsWith("/")) externalUrl.dropLast(1) else externalUrl
}

private fun setupFuelManager() {
    FuelManager.instance.apply {
        // Clearing first keeps repeated configuration calls from stacking duplicate redirect
        // interceptors.
        removeAllResponseInterceptors()
        addRedirectInterceptors(this)
    }
}

private fun updateInterceptors(token: OAuthToken?, principal: String, language: String) {
    VeroApp.authInterceptor.updateToken(token)
    VeroApp.headerInterceptor.updateHeaders(principal, language)
}

private fun addRedirectInterceptors(manager: FuelManager) {
    // Only 307 responses are handled; any other status leaves the base URL unchanged.
    manager.addResponseInterceptor(
            manager.redirectInterceptor({ response ->
                if (response.statusCode == 307) {
                    // Create the base URL of the actual API endpoint
                    response.headers["Location"]
                        .firstOrNull()
                        ?.takeUntil("index.php/")
                        ?.run { updateBaseUrl(this) }
                }
            }, false))
}

private fun updateBaseUrl(url: String) {
    // An unchanged URL returns early, which skips the blocking database update.
    if (Prefs.externalUrl == url) return
    runBlocking { PrincipalEntry.fetchCurrentPrincipal().updateExternalUrl(url) }
    FuelManager.instance.apply { basePath = url }
    Prefs.externalUrl = url
}

fun updateApiSettings() {
    val principal = Prefs.principal
    val language = Locale.getDefault().language
    // The Realm instance is closed by use once the token has been read.
    val token = Realm.getDefaultInstance().use { it.let { r -> OAuthToken.fetchToken(r) } }
    updateInterceptors(token, principal, language)

    configureFuel()
}
