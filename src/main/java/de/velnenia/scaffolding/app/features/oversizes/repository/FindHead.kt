/*
 * Returns the head entry whose id equals headId through the suspending findFirstAwait extension,
 * or null as the nullable return type allows.
 */
package de.velnenia.scaffolding.app.features.oversizes.repository

import de.velnenia.scaffolding.app.ui.measurements.OversizesHeadEntry
import de.velnenia.scaffolding.app.utilities.extensions.findFirstAwait
import io.realm.Realm

suspend fun findHead(realm: Realm, headId: String): OversizesHeadEntry? {
    return realm.where(OversizesHeadEntry::class.java)
        .equalTo("id", headId)
        .findFirstAwait()
}
