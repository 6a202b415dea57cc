/*
 * Forwards reads, deletes and upserts to the DAO, and remote fetches to the API. Fetching stores
 * nothing; data is saved only through insertOrUpdate.
 */
package de.velnenia.scaffolding.app.database.updatenotes

import de.velnenia.scaffolding.app.database.AppDatabase
import de.velnenia.scaffolding.app.network.updatenotes.UpdateNotesApi
import de.velnenia.scaffolding.app.network.updatenotes.UpdateNotesApiFuel
import de.velnenia.scaffolding.app.network.updatenotes.UpdateNotesHeadMapper
import org.koin.dsl.module

class UpdateNotesRepository(
    private val dao: UpdateNotesDao,
    private val api: UpdateNotesApi
) {

    companion object {
        /**
         * Every binding is a single, so one shared instance each. The repository's two get() calls
         * resolve by type to the DAO and the API.
         */
        val module = module {
            single<UpdateNotesDao> { get<AppDatabase>().updateNotesDao() }
            single<UpdateNotesApi> { UpdateNotesApiFuel() }
            single { UpdateNotesRepository(get(), get()) }
        }
    }

    suspend fun deleteAll() = dao.deleteAll()

    suspend fun fetchFromApi() = api.fetchAll()

    suspend fun getAll() = dao.getAll()

    suspend fun insertOrUpdate(head: UpdateNotesHeadMapper) = dao.insertOrUpdate(head)
}
