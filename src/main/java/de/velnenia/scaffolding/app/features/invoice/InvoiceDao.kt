/*
 * Storage for invoices: read them all once or as LiveData, find one by its text id, or insert an
 * array with a principal.
 */
package de.velnenia.scaffolding.app.features.invoice

import androidx.lifecycle.LiveData
import de.velnenia.scaffolding.app.database.PrincipalEntry
import de.velnenia.scaffolding.app.database.invoices.InvoiceEntry

interface InvoiceDao {

    suspend fun fetchAll(): List<InvoiceEntry>

    fun fetchAllLive(): LiveData<List<InvoiceEntry>>

    suspend fun fetchById(id: String): InvoiceEntry?

    suspend fun insert(entrys: Array<InvoiceEntry>, entry: PrincipalEntry)
}
