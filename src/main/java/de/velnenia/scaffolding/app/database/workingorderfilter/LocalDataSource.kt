package de.velnenia.scaffolding.app.database.workingorderfilter

interface LocalDataSource {

    /**
     * Replaces all stored entries. Deletion runs first, so an empty array leaves the store empty.
     */
    suspend fun update(vararg entries: WorkingOrderFilterEntry) {
        deleteAll()
        insert(*entries)
    }

    /**
     * Delete all entries
     */
    suspend fun deleteAll()

    /**
     * Insert object in db.
     */
    suspend fun insert(vararg entries: WorkingOrderFilterEntry)

    /**
     * Fetch all data only once.
     */
    suspend fun fetchAllOnce(): List<WorkingOrderFilterEntry>
}
