/*
 * Room data-access interface for the service directory tables. Heads live in dos_head, items in
 * dos_item, and dos_item_fts indexes item text for full-text search. Item lookups filter by a
 * DOSType, which the registered converter turns into its apiString. That string is then compared
 * with the owning head's directoryName, optionally narrowed by head ids or by an FTS MATCH
 * expression. Inserts replace rows by primary key, and wipe clears both tables in one transaction.
 */
package de.velnenia.scaffolding.app.database.scaffolds

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

@Dao
interface DOSDao {

    @Query("SELECT * FROM dos_head ORDER BY directoryName ASC")
    suspend fun fetchAllHeads(): List<DirectoryOfService>

    @Query("SELECT * FROM dos_item WHERE id in(:ids)")
    suspend fun fetchByIds(ids: List<String>): List<DirectoryOfServiceItem>

    /**
     * The correlated subquery finds each item's head through directoryOfServicesId, and LIKE
     * compares ASCII text case-insensitively, so a head named "articles" also matches Article.
     */
    @Query(
        "SELECT * FROM dos_item " +
                "WHERE ((SELECT directoryName FROM dos_head WHERE id = directoryOfServicesId) LIKE :type) " +
                "AND directoryOfServicesId IN (:directoryOfServicesIds)"
    )
    suspend fun fetchItemsForType(type: DOSType, directoryOfServicesIds: List<Long>): List<DirectoryOfServiceItem>

    @Query(
        "SELECT * FROM dos_item " +
                "WHERE ((SELECT directoryName FROM dos_head WHERE id = directoryOfServicesId) LIKE :type)"
    )
    suspend fun fetchItemsForType(type: DOSType): List<DirectoryOfServiceItem>

    /**
     * query is an FTS4 MATCH expression over serviceNo and description; results stop at 256 rows,
     * while fetchItemsForTypeWithQueryNoLimit runs the same filter without a cap.
     */
    @Query(
        "SELECT * FROM dos_item " +
                "WHERE ((SELECT directoryName FROM dos_head WHERE id = directoryOfServicesId) LIKE :type) " +
                "AND rowid IN (SELECT rowid FROM dos_item_fts WHERE dos_item_fts MATCH :query) LIMIT 256"
    )
    suspend fun fetchItemsForTypeWithQuery(type: DOSType, query: String): List<DirectoryOfServiceItem>

    @Query(
        "SELECT * FROM dos_item " +
                "WHERE ((SELECT directoryName FROM dos_head WHERE id = directoryOfServicesId) LIKE :type) " +
                "AND rowid IN (SELECT rowid FROM dos_item_fts WHERE dos_item_fts MATCH :query)"
    )
    suspend fun fetchItemsForTypeWithQueryNoLimit(type: DOSType, query: String): List<DirectoryOfServiceItem>

    /**
     * UNION merges both columns into one de-duplicated list; the second part returns the stored
     * text of measuringUnitKeys as a whole, not its separate entries.
     */
    @Query("SELECT DISTINCT measuringUnitKey FROM dos_item UNION SELECT DISTINCT measuringUnitKeys FROM dos_item")
    suspend fun getMeasuringKeys(): List<String>

    /**
     * REPLACE removes any row with the same primary key before inserting, so inserting a known id
     * again overwrites it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertHeads(heads: List<DirectoryOfService>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertItems(items: List<DirectoryOfServiceItem>)

    @Query("DELETE FROM dos_item")
    suspend fun wipeItems()

    @Query("DELETE FROM dos_head")
    suspend fun wipeHeads()

    /**
     * Both deletes run in one transaction, so a failure part way leaves neither table cleared.
     */
    @Transaction
    suspend fun wipe() {
        wipeItems()
        wipeHeads()
    }
}
