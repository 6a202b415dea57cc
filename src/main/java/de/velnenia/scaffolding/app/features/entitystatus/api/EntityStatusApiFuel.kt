/*
 * Fetches the entity statuses for one relation type over HTTP with Fuel and wraps the outcome in
 * an ApiResponse. The request runs on the IO dispatcher. Any exception it throws becomes an error
 * response carrying the stack trace text, so it does not reach the caller.
 */
package de.velnenia.scaffolding.app.features.entitystatus.api

import android.net.Uri
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.result.Result
import de.velnenia.scaffolding.app.database.documentation.RelType
import de.velnenia.scaffolding.app.features.entitystatus.model.EntityStatusResponse
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.utilities.awaitListResponseOf
import de.velnenia.scaffolding.app.utilities.closeQuietly
import de.velnenia.scaffolding.app.utilities.errorMessage
import de.velnenia.scaffolding.app.utilities.extensions.appendRelTypePath
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object EntityStatusApiFuel : EntityStatusApi {

  override suspend fun fetchStatusFor(type: RelType): ApiResponse<List<EntityStatusResponse>> {
    return withContext(Dispatchers.IO) {
      try {
        // No scheme or host is set here; the path is v1, then status, then whatever segments
        // appendRelTypePath adds for the type.
        val url = Uri.Builder().appendPath("v1").appendPath("status")
          .appendRelTypePath(type)
          .build().toString()
        Fuel.get(url)
          .awaitListResponseOf<EntityStatusResponse>()
      } catch (fuelError: FuelError) {
        // Releases the failed response before returning. This branch must stay ahead of the
        // Exception catch, since FuelError is itself an Exception.
        fuelError.response.closeQuietly()
        ApiResponse.error(fuelError.stackTraceToString())
      } catch (exception: Exception) {
        ApiResponse.error(exception.stackTraceToString())
      }
    }
  }
}
