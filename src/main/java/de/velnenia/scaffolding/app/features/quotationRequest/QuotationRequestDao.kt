/*
 * Room access to cached quotation requests: lookups by id, whole-table reads as suspend calls or
 * LiveData, and inserts.
 */
package de.velnenia.scaffolding.app.features.quotationRequest

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import de.velnenia.scaffolding.app.database.QuotationRequestEntry

@Dao
interface QuotationRequestDao {

    /**
     * Null when no row has this id.
     */
    @Query("SELECT * FROM QuotationRequestEntry where id = :id")
    suspend fun getById(id: Long): QuotationRequestEntry?

    @Query("SELECT * FROM QuotationRequestEntry where id = :id")
    fun getByIdLive(id: Long): LiveData<QuotationRequestEntry?>

    @Query("SELECT * FROM QuotationRequestEntry")
    suspend fun fetchAll(): List<QuotationRequestEntry>

    /**
     * The LiveData runs the query again and emits whenever the table changes.
     */
    @Query("SELECT * FROM QuotationRequestEntry")
    fun fetchAllLive(): LiveData<List<QuotationRequestEntry>>


    /**
     * The default ABORT strategy makes inserting an existing id fail rather than replace the row.
     */
    @Insert
    suspend fun insert(vararg quotationRequestEntry: QuotationRequestEntry)
}
