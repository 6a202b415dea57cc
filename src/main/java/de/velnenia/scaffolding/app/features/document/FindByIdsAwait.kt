/*
 * Finds document entries whose id or offlineId matches any given string, so one array can mix both
 * kinds of identifier.
 */
package de.velnenia.scaffolding.app.features.document

import de.velnenia.scaffolding.app.database.documentation.DocumentEntry
import de.velnenia.scaffolding.app.utilities.extensions.findAllAwait
import io.realm.Realm
import io.realm.kotlin.oneOf

suspend fun findByIdsAwait(realm: Realm, ids: Array<out String>) = realm
    .where(DocumentEntry::class.java)
    .oneOf("id", ids).or().oneOf("offlineId", ids)
    .findAllAwait()
