/*
 * Fetches the user's weblinks over HTTP with Fuel, passing a fixed bundleIdentifier query
 * parameter, and parses the body as a list. Exceptions from the request or the parsing are logged
 * and swallowed, so callers get an ApiResponse instead of an exception.
 */
package de.velnenia.scaffolding.app.features.user

import android.net.Uri
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.isSuccessful
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.utilities.awaitListOf
import de.velnenia.scaffolding.app.utilities.closeQuietly
import logging.Log2

object UserApiFuel : UserApi {

    override suspend fun fetchUserWeblinks(): ApiResponse<List<UserWeblinkMapper>?> {
        var weblinks: List<UserWeblinkMapper>? = null
        // The built string is a path plus query, with no scheme or host.
        val url = Uri.Builder().appendPath("user").appendPath("weblinks")
            .appendQueryParameter("bundleIdentifier", "com.example.app")
            .build().toString()
        val request = Fuel.get(url)
        // On any failure or a rejected response, weblinks stays null and ApiResponse.of(null) is
        // returned. Errors are logged, never rethrown.
        try {
            weblinks = request.awaitListOf<UserWeblinkMapper>()
        } catch(exception: FuelError) {
            // The failed response is closed before logging so that its body is not left open.
            exception.response.closeQuietly()
            Log2.tag(Request::class.java.simpleName).error(exception.stackTraceToString())
        } catch (exception: Exception) {
            Log2.tag(Request::class.java.simpleName).error(exception.stackTraceToString())
        }
        return ApiResponse.of(weblinks)
    }

}
