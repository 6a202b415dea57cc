/*
 * Reconciles stored oversize heads with a server response for one relation key. Non-pending local
 * heads matching the keys' type and compound key are loaded, the server heads are mapped with the
 * same keys, and the ids of every head and position from both sides are handed with the remote
 * heads to OversizesCleanup on the main dispatcher. Pending heads are left out of the id lists.
 */
package de.velnenia.scaffolding.app.features.oversizes.repository

import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.features.oversizes.repository.api.OversizesResponse
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.ui.measurements.OversizesHeadEntry
import de.velnenia.scaffolding.app.ui.measurements.OversizesPositionEntry
import de.velnenia.scaffolding.app.utilities.extensions.awaitAll
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SyncOversizesRealmBlock(
  private val keys: RelKeys,
  private val oversizeResponses: ApiResponse<List<OversizesResponse>>
) {
  suspend fun sync() {
    Realm.getDefaultInstance().use { localRealm ->
      val localHeads = localRealm
        .where(OversizesHeadEntry::class.java)
        .equalTo("relType", keys.relType.rawType)
        .equalTo("relKey", keys.compoundKey)
        .equalTo("isPending", false)
        .awaitAll()

      // The caller must pass a Success response; any other subtype makes this cast throw
      // ClassCastException.
      val headResponses = (oversizeResponses as ApiResponse.Success).body.map { it.mapped(keys) }
      // Lists are simply concatenated, so 2 local and 3 remote heads give 5 ids, and an id present
      // on both sides appears twice.
      val allHeads = localHeads + headResponses

      val headIds = allHeads.map { it.id }
      val localPositions = mutableListOf<OversizesPositionEntry>().apply {
        localHeads.forEach { addAll(it.positions) }
      }
      val remotePositions = mutableListOf<OversizesPositionEntry>().apply {
        headResponses.forEach { addAll(it.positions) }
      }
      val allPositions = localPositions + remotePositions
      val positionIds = allPositions.map { it.id }
      withContext(Dispatchers.Main) {
        OversizesCleanup(localRealm, headIds, positionIds, headResponses).execute()
      }
    }
  }
}
