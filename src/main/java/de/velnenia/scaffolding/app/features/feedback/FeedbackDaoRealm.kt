/*
 * Reads and writes FeedbackIssueEntry records in a Realm that may be null, and lists them by
 * descending id either as live data or as a one-shot suspending query.
 */
package de.velnenia.scaffolding.app.features.feedback

import de.velnenia.scaffolding.app.database.FeedbackIssueEntry
import de.velnenia.scaffolding.app.utilities.extensions.awaitAll
import de.velnenia.scaffolding.app.utilities.extensions.findAllLiveData
import de.velnenia.scaffolding.app.utilities.extensions.transactAwait

import io.realm.Realm
import io.realm.Sort

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FeedbackDaoRealm(val realm: Realm?) : FeedbackDao {

    override fun queryAllLive() =
        realm
            ?.where(FeedbackIssueEntry::class.java)
            ?.sort("id", Sort.DESCENDING)
            .findAllLiveData()

    /**
     * Runs on the main dispatcher, and insertOrUpdate overwrites stored objects that share a
     * primary key.
     */
    override suspend fun insert(vararg obj: FeedbackIssueEntry) = withContext(Dispatchers.Main) {
        realm?.transactAwait { it.insertOrUpdate(obj.toList()) }
    }

    override suspend fun queryAll() = withContext(Dispatchers.Main) {
        // With no Realm, the result is an empty list.
        realm
            ?.where(FeedbackIssueEntry::class.java)
            ?.sort("id", Sort.DESCENDING)
            ?.awaitAll()
            .orEmpty()
    }
}
