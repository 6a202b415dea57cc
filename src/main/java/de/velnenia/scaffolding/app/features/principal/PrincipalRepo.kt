/*
 * Forwards principal lookups to a DAO, with a Koin module that builds one shared instance over the
 * Realm-backed DAO.
 */
package de.velnenia.scaffolding.app.features.principal

import org.koin.dsl.module

class PrincipalRepo(val dao: PrincipalDao) {

    suspend fun fetchAllWithPnr() = dao.fetchAllWithPnr()

    suspend fun fetchCurrentPrincipal() = dao.fetchCurrentPrincipal()

    companion object {

        val module = module {

            single {
                PrincipalRepo(
                        PrincipalDaoRealm(get())
                )
            }
        }
    }
}
