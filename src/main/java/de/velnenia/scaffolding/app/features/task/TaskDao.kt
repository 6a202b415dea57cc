package de.velnenia.scaffolding.app.features.task

import de.velnenia.scaffolding.app.database.TaskEntry

interface TaskDao {

    suspend fun fetchAll(): List<TaskEntry>

    suspend fun fetchBy(name: String): TaskEntry?

    /** The task of the latest work event on this project and working order. */
    suspend fun fetchLastTask(projectId: Int, woId: Int): TaskEntry?
}
