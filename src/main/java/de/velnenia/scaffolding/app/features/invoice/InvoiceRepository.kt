/*
 * Fetches invoice pages from the API and writes them through the DAO, while reads pass straight to
 * the DAO. The Koin module builds one shared instance over the Realm DAO, looking up the Realm as
 * nullable.
 */
package de.velnenia.scaffolding.app.features.invoice

import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.dsl.module
import de.velnenia.scaffolding.app.database.PrincipalEntry
import io.realm.Realm

class InvoiceRepository(
    private val dao: InvoiceDao,
    private val api: InvoiceApi
) {

    companion object {
        val module: Module = module(false) { val moduleBuilder: Module = this
            // single-instance definition of the repository
            val definition: (Scope, ParametersHolder) -> InvoiceRepository = { scope, _ ->
                InvoiceRepository(
                    dao = InvoiceDaoRealm(
                        realm = scope.get<Realm?>(Realm::class, null, null)
                    ),
                    api = InvoiceApiFuel
                )
            }
            moduleBuilder.single(definition = definition)
        }
    }

    /**
     * If the API call throws, nothing is written; the principal also decides in insert whether old
     * positions are cleared.
     */
    suspend fun sync(offset: Int, limit: Int, principal: PrincipalEntry) {
        val invoices = api.fetchInvoices(offset, limit, principal).toTypedArray()
        dao.insert(invoices, principal)
    }

    suspend fun fetchAll() = dao.fetchAll()

    fun fetchAllLive() = dao.fetchAllLive()

    suspend fun fetchById(id: String) = dao.fetchById(id)

}
