/*
 * Fetches all labels from the server, wrapped in an ApiResponse.
 */
package de.velnenia.scaffolding.app.features.label

import de.velnenia.scaffolding.app.database.labels.LabelEntry
import de.velnenia.scaffolding.app.rest.ApiResponse

interface LabelApi {

    suspend fun fetchLabels(): ApiResponse<List<LabelEntry>>
}
