package de.velnenia.scaffolding.app.features.invoice

import ae.a_2
import de.c_2
import de.velnenia.scaffolding.app.database.PrincipalEntry
import ge.b_2
import io.realm.Realm
import xd.d_2
import yd.e_2

class InvoiceRepository(
    private val dao: InvoiceDao,
    private val api: InvoiceApi
) {

    companion object {
        /**
         * Registers one shared InvoiceRepository. Its DAO wraps the Realm resolved from the scope,
         * which may be null, and then the DAO reads and writes nothing.
         */
        val module: a_2 = b_2.b(false, { moduleBuilder: a_2 ->
            // single-instance definition of the repository
            val definition: (ee.a_2, be.a_2) -> InvoiceRepository = { scope, _ ->
                InvoiceRepository(
                    dao = InvoiceDaoRealm(
                        realm = scope.g(Realm::class, null, null) as Realm?
                    ),
                    api = InvoiceApiFuel
                )
            }
            val beanDefinition = xd.a_2(
                c_2.e.a(),
                InvoiceRepository::class,
                null,
                definition,
                d_2.Singleton,
                emptyList()
            )
            val key = xd.b_2.a(beanDefinition.c(), null, c_2.e.a())
            val factory = e_2(beanDefinition)
            a_2.f(moduleBuilder, key, factory, false, 4, null)
            if (moduleBuilder.a()) {
                moduleBuilder.b().add(factory)
            }
            Pair(moduleBuilder, factory)
        }, 1, null)
    }

    /**
     * The fetch runs before the insert, so if the API call throws, nothing is written for this
     * page.
     */
    suspend fun sync(offset: Int, limit: Int, principal: PrincipalEntry) {
        val invoices = api.fetchInvoices(offset, limit, principal).toTypedArray()
        dao.insert(invoices, principal)
    }

    suspend fun fetchAll() = dao.fetchAll()

    fun fetchAllLive() = dao.fetchAllLive()

    suspend fun fetchById(id: String) = dao.fetchById(id)

}
