/*
 * Realm-backed TaskDao that runs every query on the main dispatcher, so all access to the held
 * Realm instance stays on one thread. A null realm makes fetchAll return an empty list and the
 * other queries return null. fetchLastTask finds the newest Work-state TimeTrackEvent for a
 * project and work order, then resolves its task name through fetchBy.
 */
package de.velnenia.scaffolding.app.features.task

import de.velnenia.scaffolding.app.database.TaskEntry
import de.velnenia.scaffolding.app.database.TimeTrackEvent
import de.velnenia.scaffolding.app.utilities.extensions.awaitAll
import de.velnenia.scaffolding.app.utilities.extensions.awaitFirst

import io.realm.Realm
import io.realm.Sort
import io.realm.kotlin.where

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TaskDaoRealm(
    val realm: Realm?
): TaskDao {

    override suspend fun fetchAll(): List<TaskEntry> {
        return withContext(Dispatchers.Main) {
            realm?.where<TaskEntry>()
                ?.sort("title", Sort.ASCENDING)
                ?.awaitAll()
                ?: emptyList()
        }
    }

    override suspend fun fetchBy(name: String): TaskEntry? {
        return withContext(Dispatchers.Main) {
            realm?.where<TaskEntry>()
                ?.equalTo("name", name)
                ?.awaitFirst()
        }
    }

    override suspend fun fetchLastTask(projectId: Int, woId: Int): TaskEntry? {
        return withContext(Dispatchers.Main) {
            val timeEvent = realm?.where<TimeTrackEvent>()
                ?.equalTo("project", projectId)
                ?.equalTo("wo", woId)
                ?.equalTo("state", "Work")
                ?.sort("timestamp", Sort.DESCENDING)
                ?.awaitFirst()
            // An event without a task yields null without a second lookup.
            timeEvent?.task?.let { fetchBy(it) }
        }
    }
}
