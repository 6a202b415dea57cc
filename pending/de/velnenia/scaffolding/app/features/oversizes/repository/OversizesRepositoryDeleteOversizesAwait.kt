package de.velnenia.scaffolding.app.features.oversizes.repository

import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun oversizesRepositoryDeleteOversizesAwait(ids: Array<String>) {
    Realm.getDefaultInstance().use { realm ->
        withContext(Dispatchers.Main) {
            deleteOversizesStep3(
                realm = realm,
                ids = ids
            )
        }
        // Step 4 is called only after the call to step 3 returns, and both get the same ids.
        withContext(Dispatchers.Main) {
            deleteOversizesStep4(
                realm = realm,
                ids = ids
            )
        }
    }
}
