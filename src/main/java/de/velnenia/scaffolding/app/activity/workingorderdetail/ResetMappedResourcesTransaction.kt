package de.velnenia.scaffolding.app.activity.workingorderdetail

import de.velnenia.scaffolding.app.database.TeamEntry
import io.realm.Realm

/**
 * Realm calls execute inside a write transaction and writes the entry back with insertOrUpdate.
 */
class ResetMappedResourcesTransaction(private val entry: TeamEntry) : Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.insertOrUpdate(entry)
    }
}
