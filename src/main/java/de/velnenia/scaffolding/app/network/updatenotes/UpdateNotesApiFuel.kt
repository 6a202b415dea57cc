/*
 * Fetches update notes with Fuel. It builds a GET request from the stored principal, decodes the
 * body into a head mapper and wraps the outcome as an ApiResponse. It records the current version
 * code only on success.
 */
package de.velnenia.scaffolding.app.network.updatenotes

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.isSuccessful
import de.velnenia.scaffolding.BuildConfig
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.utilities.awaitObjectOf
import de.velnenia.scaffolding.app.utilities.closeQuietly

class UpdateNotesApiFuel : UpdateNotesApi {
    override suspend fun fetchAll(): ApiResponse<UpdateNotesHeadMapper> {
        var result: UpdateNotesHeadMapper? = null

        val request = Fuel.get("https://api.vendor.example/index.php/" + UpdateNotesApi.path(Prefs.principal))
            .header(UpdateNotesApi.PRINCIPAL)
            .timeout(UpdateNotesApi.TIMEOUT_MS)
        // Any failure leaves result null. For a FuelError, its response is closed quietly first.
        try {
            result = request.awaitObjectOf<UpdateNotesHeadMapper>()
        } catch (exception: FuelError) {
            exception.response.closeQuietly()
        } catch (exception: Exception) {}

        return result?.let {
            // Recorded only after a decoded body, so a failed fetch leaves the stored code
            // unchanged.
            Prefs.updateNotesVersionCode = BuildConfig.VERSION_CODE
            ApiResponse.success(it)
        } ?: run {
            ApiResponse.error()
        }
    }
}
