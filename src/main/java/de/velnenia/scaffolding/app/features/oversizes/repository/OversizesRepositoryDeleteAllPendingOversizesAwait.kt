/*
 * Deletes every OversizesHeadEntry whose isPending is true from the default Realm. It queries the
 * pending heads and collects their ids. It then passes the ids first to deletePositionsByHeadIds
 * and then to deleteHeadsByIds, each on the main dispatcher.
 */
package de.velnenia.scaffolding.app.features.oversizes.repository

import de.velnenia.scaffolding.app.ui.measurements.OversizesHeadEntry
import de.velnenia.scaffolding.app.utilities.extensions.awaitAll
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun oversizesRepositoryDeleteAllPendingOversizesAwait() {
    // use closes this Realm when the block ends, even on an exception, so the instance stays open
    // for both delete calls below.
    Realm.getDefaultInstance().use { realm ->
        val realmQueryDeplacements = realm.where(OversizesHeadEntry::class.java)
            .equalTo("isPending", true)

        val allPendings = realmQueryDeplacements.awaitAll()

        // With no pending heads, ids is empty and both delete calls still run with an empty list.
        val ids = allPendings.map { it.id }
        // withContext returns only after its block does, so deleteHeadsByIds never starts before
        // the call to deletePositionsByHeadIds returns.
        withContext(Dispatchers.Main) {
            deletePositionsByHeadIds(
                realm = realm,
                ids = ids
            )
        }

        withContext(Dispatchers.Main) {
            deleteHeadsByIds(
                realm = realm,
                ids = ids
            )
        }
    }
}
