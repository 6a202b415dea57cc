/*
 * Suspends until findAllAwait returns every document entry whose isPending flag is true.
 */
package de.velnenia.scaffolding.app.features.document

import de.velnenia.scaffolding.app.database.documentation.DocumentEntry
import de.velnenia.scaffolding.app.utilities.extensions.findAllAwait
import io.realm.Realm

suspend fun findAllPendingAwait(realm: Realm) = realm
    .where(DocumentEntry::class.java)
    .equalTo("isPending", true)
    .findAllAwait()
