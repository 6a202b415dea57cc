/*
 * Room implementation of ToolsDao, in which the typed lookup delegates to a query on the raw type
 * string.
 */
package de.velnenia.scaffolding.app.features.tools.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import de.velnenia.scaffolding.app.features.tools.ToolsType
import de.velnenia.scaffolding.app.features.tools.model.Tool

@Dao
interface ToolsDaoRoom : ToolsDao {
    override suspend fun getByType(toolsType: ToolsType): List<Tool> =
        getByTypeRaw(toolsType.apiString)

    /**
     * Matches rows whose stored typeRaw equals the apiString; by default SQLite compares text
     * case-sensitively, unlike Tool.type.
     */
    @Query("SELECT * FROM Tool WHERE (typeRaw = :toolsTypeRaw OR :toolsTypeRaw IS NULL)")
    suspend fun getByTypeRaw(toolsTypeRaw: String): List<Tool>

    /**
     * A tool whose id already exists replaces the stored row, so inserting freshly fetched tools
     * again updates them.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    override suspend fun insert(vararg project: Tool)

    /**
     * Room deletes by primary key, so only the id of each passed tool matters.
     */
    @Delete
    override suspend fun delete(vararg project: Tool)
}
