package de.velnenia.scaffolding.app.features.user

/**
 * Storage for the user's weblinks.
 */
interface UserDao {
    suspend fun insert(vararg weblinks: UserWeblink)
    suspend fun getAll(): List<UserWeblink>
}
