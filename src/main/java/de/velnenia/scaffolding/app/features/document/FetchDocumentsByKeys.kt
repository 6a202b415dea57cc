/*
 * Gives DocumentDaoRealm a suspending lookup by RelKeys, which passes the DAO's realm to
 * DocumentEntry.fetchByKeysAwait.
 */
package de.velnenia.scaffolding.app.features.document

import de.velnenia.scaffolding.app.database.documentation.DocumentEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys

suspend fun DocumentDaoRealm.fetchDocumentsByKeys(keys: RelKeys)
        = DocumentEntry.fetchByKeysAwait(keys, realm)
