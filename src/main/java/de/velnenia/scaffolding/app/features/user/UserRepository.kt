/*
 * Keeps the locally stored weblinks in step with the API. The Koin module gives the DAO from
 * AppDatabase, UserApiFuel as the API, and a repository built from both.
 */
package de.velnenia.scaffolding.app.features.user

import de.velnenia.scaffolding.app.database.AppDatabase
import org.koin.dsl.module

class UserRepository(
    private val dao: UserDao,
    private val api: UserApi
) {

    suspend fun syncUserWeblinks() {
        // A null body, such as after a failed fetch, leaves the database unchanged.
        api.fetchUserWeblinks().bodyOrNull?.let { weblinks ->
            dao.insert(*weblinks.map(UserWeblinkMapper::mapped).toTypedArray())
        }
    }

    suspend fun getAllUserWeblinks() = dao.getAll()

    companion object {

        val module = module {
            single<UserDao> { get<AppDatabase>().userDao() }
            single<UserApi> { UserApiFuel }
            single { UserRepository(dao = get(), api = get()) }
        }

    }

}
