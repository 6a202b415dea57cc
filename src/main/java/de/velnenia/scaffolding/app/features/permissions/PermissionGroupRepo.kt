/*
 * Forwards permission-group reads to its DAO and exposes a Koin module that builds a single shared
 * instance.
 */
package de.velnenia.scaffolding.app.features.permissions

import org.koin.dsl.module

class PermissionGroupRepo(
        private val dao: PermissionDao,
        private val api: PermissionApi
) {

    suspend fun fetchAll() = dao.fetchAll()

    companion object {

        val module = module {

            single {
                // get() supplies the Realm from the Koin graph.
                PermissionGroupRepo(
                        PermissionDaoRealm(get()),
                        PermissionApiFuel
                )
            }
        }
    }
}
