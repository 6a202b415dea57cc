/*
 * Declares the update-notes fetch contract, plus the request timeout, the principal header map and
 * the endpoint path.
 */
package de.velnenia.scaffolding.app.network.updatenotes

import de.velnenia.scaffolding.app.rest.ApiResponse

interface UpdateNotesApi {
    companion object {
        const val TIMEOUT_MS = 30_000

        private val principals = mapOf(Pair("principal", "master_principal"))

        val PRINCIPAL get() = principals

        /**
         * Builds the relative endpoint path for the given principal.
         */
        fun path(principal: String): String = "v1/appversions/Android/com.example.app/414000021/$principal/updateNotesAds"
    }

    suspend fun fetchAll(): ApiResponse<UpdateNotesHeadMapper>
}
