/*
 * Realm model for a task keyed by its name, with a helper that formats name and title as the
 * user's preferences require and with lookups that either run directly or suspend. Equality and
 * hashing use name alone, matching the primary key.
 */
package de.velnenia.scaffolding.app.database

import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.prefs.TaskContent
import de.velnenia.scaffolding.app.utilities.extensions.awaitAll
import de.velnenia.scaffolding.app.utilities.extensions.awaitFirst
import de.velnenia.scaffolding.app.utilities.extensions.findAllSorted
import de.velnenia.scaffolding.app.utilities.extensions.firstOrNull
import de.velnenia.scaffolding.app.utilities.joinStringParts

import io.realm.Realm
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class TaskEntry : RealmObject() {
    @PrimaryKey
    var name = ""
    var title = ""
    var desc = ""
    var wageType = ""
    var sortValue = 0
    var parentTaskId = ""

    /**
     * A part goes into the join only if its TaskContent is in Prefs.taskContentOrder; otherwise it
     * is passed as "". For example, with only TaskName chosen, the list is name and "".
     */
    fun getNameTitlePerPreferences(separator: String = "\n"): String {
        val ordering = Prefs.taskContentOrder
        return joinStringParts(
            listOf(
                if (TaskContent.TaskName in ordering) name else "",
                if (TaskContent.TaskTitle in ordering) title else ""
            ), separator
        )
    }

    /**
     * Two entries with the same name but different titles count as equal.
     */
    override fun hashCode(): Int = name.hashCode()
    override fun equals(other: Any?): Boolean = (other as? TaskEntry)?.name == name

    companion object {
        /**
         * copyFromRealm returns unmanaged copies sorted by title, so changes to them are not
         * written back to the database.
         */
        fun fetchAll(realm: Realm): List<TaskEntry> {
            return realm.where(TaskEntry::class.java)
                .run { realm.copyFromRealm(findAllSorted("title")) }
        }

        fun fetchBy(name: String, realm: Realm): TaskEntry? {
            return realm.where(TaskEntry::class.java)
                .equalTo("name", name)
                .firstOrNull(realm)
        }

        suspend fun fetchByAwait(name: String, realm: Realm): TaskEntry? {
            return realm.where(TaskEntry::class.java)
                .equalTo("name", name)
                .awaitFirst()
        }

        /**
         * Runs on Dispatchers.Main, so the realm passed in must belong to the main thread, because
         * Realm instances are bound to their thread.
         */
        suspend fun fetchAllAwait(realm: Realm): List<TaskEntry> = withContext(Dispatchers.Main) {
            realm.where(TaskEntry::class.java).awaitAll()
        }
    }
}
