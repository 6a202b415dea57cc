/*
 * Acts as a transaction body: it inserts the given entries and overwrites any that share a primary
 * key with stored ones.
 */
package de.velnenia.scaffolding.app.features.document

import de.velnenia.scaffolding.app.database.documentation.DocumentEntry
import io.realm.Realm

class InsertDocumentsTransaction(private val entries: Array<DocumentEntry>) :
        Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.insertOrUpdate(entries.asList())
    }
}
