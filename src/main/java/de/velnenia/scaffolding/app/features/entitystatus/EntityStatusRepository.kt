/*
 * Mirrors remote entity statuses of one RelType into local storage; syncStatusFor replaces the
 * stored rows, and fetchStatusFor reads them back.
 */
package de.velnenia.scaffolding.app.features.entitystatus

import de.velnenia.scaffolding.app.database.documentation.RelType
import de.velnenia.scaffolding.app.features.entitystatus.api.EntityStatusApi
import de.velnenia.scaffolding.app.features.entitystatus.database.EntityStatusDao
import de.velnenia.scaffolding.app.features.entitystatus.model.EntityStatus
import de.velnenia.scaffolding.app.rest.ApiResponse
import logging.Log2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class EntityStatusRepository(private val api: EntityStatusApi, private val dao: EntityStatusDao) {

    suspend fun syncStatusFor(type: RelType) {
        val response = this.api.fetchStatusFor(type)

        // On error only the message is logged, and the stored rows are left unchanged.
        when (response) {
            is ApiResponse.Error -> Log2.error(response.message)
            is ApiResponse.Success -> {
                // Replace the stored statuses of this type with the freshly fetched ones
                val current = dao.getAllFor(type)
                // Each item is mapped with its list position, so the third item gets index 2.
                val mapped = response.body.mapIndexed { index, item -> item.mapped(type, index) }
                // The new rows are deleted too, which clears matching entries before reinsertion.
                dao.delete(*(current + mapped).toTypedArray())
                dao.insert(*mapped.toTypedArray())
            }
        }
    }

    /**
     * Emits one snapshot per collection and does not observe later changes.
     */
    fun fetchStatusFor(type: RelType): Flow<List<EntityStatus>> = flow { emit(this@EntityStatusRepository.dao.getAllFor(type)) }
}
