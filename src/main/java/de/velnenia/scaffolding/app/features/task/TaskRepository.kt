/*
 * Forwards each task query unchanged to the injected TaskDao, with fetchByName mapping to the
 * DAO's fetchBy.
 */
package de.velnenia.scaffolding.app.features.task

import de.velnenia.scaffolding.app.database.TaskEntry

class TaskRepository(
    private val dao: TaskDao
) {
    suspend fun fetchAll(): List<TaskEntry> {
        return dao.fetchAll()
    }

    suspend fun fetchByName(name: String): TaskEntry? {
        return dao.fetchBy(name)
    }

    suspend fun fetchLastTask(projectId: Int, woId: Int): TaskEntry? {
        return dao.fetchLastTask(projectId, woId)
    }
}
