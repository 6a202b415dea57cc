/*
 * Realm write transaction that attaches positions to their heads and then deletes the positions
 * listed in ids. Positions are grouped by head id; each group goes onto the existing head with
 * that id, or onto a new non-pending head carrying the given keys when none is stored.
 */
package de.velnenia.scaffolding.app.features.oversizes.repository

import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.ui.measurements.OversizesHeadEntry
import de.velnenia.scaffolding.app.ui.measurements.OversizesPositionEntry
import io.realm.Realm

class UpdateHeadWithPositionTransaction(
  private val positions : List<OversizesPositionEntry>,
  private val keys : RelKeys,
  private val ids : List<String>
) : Realm.Transaction {
  override fun execute(realm: Realm) {
    positions
      .groupBy(OversizesPositionEntry::getHeadId)
      .forEach { (headId, positions) ->
        val currentHead = realm.where(OversizesHeadEntry::class.java)
          .equalTo("id", headId)
          .findFirst()
        // A new head is copied into the realm together with its positions.
        if (currentHead == null) {
          realm.copyToRealm(
            OversizesHeadEntry(
              id = headId,
              isPending = false
            ).apply {
              relKeys = keys
              this.positions.addAll(positions)
            }
          )
        } else {
          currentHead.positions.addAll(positions)
        }
      }

    // The deletion runs after the additions in the same transaction, so a position whose id is in
    // ids is removed even if it was just attached above.
    val toBeDeleted = realm
      .where(OversizesPositionEntry::class.java)
      .`in`(OversizesPositionEntry::id.name, ids.toTypedArray())
      .findAll()
    toBeDeleted.deleteAllFromRealm()
  }
}
