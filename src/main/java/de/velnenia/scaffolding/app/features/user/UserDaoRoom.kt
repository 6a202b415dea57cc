package de.velnenia.scaffolding.app.features.user

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface UserDaoRoom : UserDao {

    /**
     * A weblink whose id is already stored replaces the stored one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    override suspend fun insert(vararg weblinks: UserWeblink)

    @Query("SELECT * FROM user_weblink")
    override suspend fun getAll(): List<UserWeblink>
}
