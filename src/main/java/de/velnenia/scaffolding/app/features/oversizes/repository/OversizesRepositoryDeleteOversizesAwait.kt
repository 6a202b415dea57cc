package de.velnenia.scaffolding.app.features.oversizes.repository

import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun oversizesRepositoryDeleteOversizesAwait(ids: Array<String>) {
    Realm.getDefaultInstance().use { realm ->
        withContext(Dispatchers.Main) {
            deletePositionsByHeadIdArray(
                realm = realm,
                ids = ids
            )
        }
        // deleteHeadsByIdArray is called only after the call to deletePositionsByHeadIdArray
        // returns, and both get the same ids.
        withContext(Dispatchers.Main) {
            deleteHeadsByIdArray(
                realm = realm,
                ids = ids
            )
        }
    }
}
