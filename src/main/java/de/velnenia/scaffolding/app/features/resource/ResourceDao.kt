package de.velnenia.scaffolding.app.features.resource

import androidx.lifecycle.LiveData
import de.velnenia.scaffolding.app.database.ResourceEntry

interface ResourceDao {

    fun fetchAllLive(): LiveData<List<ResourceEntry>>

    suspend fun fetchAll(): List<ResourceEntry>

    suspend fun fetchById(id: Long): ResourceEntry?

    /** The short name of the resource, or its id when there is none. */
    suspend fun fetchNameSafe(id: Long): String

    suspend fun insert(vararg entrys: ResourceEntry)
}
