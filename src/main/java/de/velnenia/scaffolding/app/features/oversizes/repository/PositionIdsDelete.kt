/*
 * Realm transaction body that finds each OversizesPositionEntry whose id is in the given list and
 * deletes all matches from the realm.
 */
package de.velnenia.scaffolding.app.features.oversizes.repository

import de.velnenia.scaffolding.app.ui.measurements.OversizesPositionEntry
import io.realm.Realm
import io.realm.kotlin.oneOf

class PositionIdsDelete(private val ids: List<String>): Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.where(OversizesPositionEntry::class.java)
            .oneOf("id", ids.toTypedArray())
            .findAll()
            .deleteAllFromRealm()
    }
}
