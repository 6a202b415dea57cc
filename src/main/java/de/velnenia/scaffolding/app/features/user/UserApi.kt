package de.velnenia.scaffolding.app.features.user

import de.velnenia.scaffolding.app.rest.ApiResponse

interface UserApi {

    /** The web links offered to the user; no body when the request failed. */
    suspend fun fetchUserWeblinks(): ApiResponse<List<UserWeblinkMapper>?>
}
