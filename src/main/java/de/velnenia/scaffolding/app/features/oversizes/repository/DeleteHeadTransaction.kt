/*
 * Realm transaction that deletes every head entry whose id equals headId; if none matches, it
 * deletes nothing and does not fail.
 */
package de.velnenia.scaffolding.app.features.oversizes.repository

import de.velnenia.scaffolding.app.ui.measurements.OversizesHeadEntry
import io.realm.Realm

class DeleteHeadTransaction(private val headId: String) : Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.where(OversizesHeadEntry::class.java)
            .equalTo("id", headId)
            .findAll()
            .deleteAllFromRealm()
    }
}
