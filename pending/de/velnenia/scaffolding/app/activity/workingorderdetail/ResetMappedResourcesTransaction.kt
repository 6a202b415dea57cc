package de.velnenia.scaffolding.app.activity.workingorderdetail

import de.velnenia.scaffolding.app.database.TeamEntry
import io.realm.Realm

/**
 * Realm calls execute inside a write transaction and applies D1 to the entry.
 */
class ResetMappedResourcesTransaction(private val entry: TeamEntry) : Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.D1(entry)
    }
}
