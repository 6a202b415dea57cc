package de.velnenia.scaffolding.app.database.workingordercolorindicator

interface LocalDataSource {
    /**
     * Clears the database and inserts the given color indicator entries into it.
     */
    suspend fun update(vararg entrys: WOColorIndicatorEntry) {
        // Deleting first drops entries absent from the array; if insert then fails, the store
        // stays empty.
        deleteAll()
        insert(*entrys)
    }

    suspend fun deleteAll()
    suspend fun insert(vararg entrys: WOColorIndicatorEntry)

    /**
     *
     * @return The stored color indicator entries.
     */
    fun fetchAll(): List<WOColorIndicatorEntry>
}
