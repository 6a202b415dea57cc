/*
 * In one Realm transaction, deletes the head and position entries whose id appears in the given
 * lists, then inserts or updates the given models.
 */
package de.velnenia.scaffolding.app.features.oversizes.repository

import de.velnenia.scaffolding.app.ui.measurements.OversizesHeadEntry
import de.velnenia.scaffolding.app.ui.measurements.OversizesPositionEntry
import io.realm.Realm
import io.realm.RealmModel
import io.realm.kotlin.oneOf

class OversizesCleanupTransaction(private val headIds: List<String>, private val positionIds: List<String>, private val entries: List<RealmModel>): Realm.Transaction {
    override fun execute(realm: Realm) {
        // Each delete uses oneOf, which matches rows whose id equals any listed string.
        realm.where(OversizesHeadEntry::class.java)
            .oneOf("id", headIds.toTypedArray())
            .findAll()
            .deleteAllFromRealm()
        realm.where(OversizesPositionEntry::class.java)
            .oneOf("id", positionIds.toTypedArray())
            .findAll()
            .deleteAllFromRealm()
        // This runs after the deletes, so an entry whose id was just deleted is written back.
        realm.insertOrUpdate(entries)
    }
}
