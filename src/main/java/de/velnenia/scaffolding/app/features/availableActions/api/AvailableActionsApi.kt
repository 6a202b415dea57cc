/*
 * Declares the relative endpoint path for available actions and a suspending call that returns the
 * parsed list wrapped in an ApiResponse.
 */
package de.velnenia.scaffolding.app.features.availableActions.api

import android.net.Uri
import de.velnenia.scaffolding.app.features.availableActions.model.AvailableActionsResponse
import de.velnenia.scaffolding.app.rest.ApiResponse

interface AvailableActionsApi {

    companion object {
        /**
         * Only path segments are appended, so the built string has no scheme or host.
         */
        val PATH = Uri.Builder()
            .appendPath("v1")
            .appendPath("documentation")
            .appendPath("availableActions")
            .appendPath("all")
            .build()
            .toString()
    }

    suspend fun sync(): ApiResponse<List<AvailableActionsResponse>>
}
