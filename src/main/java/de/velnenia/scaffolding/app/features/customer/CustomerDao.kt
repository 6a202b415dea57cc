/*
 * Room DAO for the customer table. Suspend methods do one-off reads and writes, while the LiveData
 * and Flow queries emit again whenever the table changes; most reads are ordered by customer_id.
 */
package de.velnenia.scaffolding.app.features.customer

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import de.velnenia.scaffolding.app.database.CustomerEntry
import de.velnenia.scaffolding.app.database.CustomerType
import kotlinx.coroutines.flow.Flow

@Dao
interface CustomerDao {
    /**
     * A row that conflicts on a unique key is replaced, so inserting an existing customer acts as
     * an update.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(vararg customers: CustomerEntry)

    /**
     * Room matches rows by primary key; entries with no matching row are skipped.
     */
    @Delete
    suspend fun remove(vararg customers: CustomerEntry)

    @Query("SELECT COUNT(*) FROM customer")
    suspend fun getCustomerCount(): Long

    @Query("SELECT * FROM customer WHERE customer_type = :customerType ORDER BY customer_id")
    suspend fun getAllByType(customerType: CustomerType): List<CustomerEntry>

    @Query("SELECT * FROM customer ORDER BY customer_id")
    suspend fun getAll(): List<CustomerEntry>

    @Query("SELECT * FROM customer WHERE customer_type = :customerType ORDER BY customer_id")
    fun getAllByTypeLive(customerType: CustomerType): LiveData<List<CustomerEntry>>

    @Query("SELECT * FROM customer ORDER BY customer_id")
    fun getAllLive(): LiveData<List<CustomerEntry>>

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM customer WHERE customer_id = :id LIMIT 1")
    suspend fun getById(id: Int): CustomerEntry?

    @Query("SELECT * FROM customer WHERE customer_id = :id")
    fun getByIdLive(id: Int): LiveData<CustomerEntry?>

    /**
     * The varargs expand into the IN list; results come back ordered by id, not by argument order.
     */
    @Query("SELECT * FROM customer WHERE customer_id in (:customerNo) ORDER BY customer_id")
    fun getByIdsFlow(vararg customerNo: Int): Flow<List<CustomerEntry>>

    @Query("SELECT * FROM customer ORDER BY name")
    suspend fun getSortedByName(): List<CustomerEntry>
}
