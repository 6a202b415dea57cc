/*
 * Room implementation of the status storage, backed by the entity_status table.
 */
package de.velnenia.scaffolding.app.features.entitystatus.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import de.velnenia.scaffolding.app.database.documentation.RelType
import de.velnenia.scaffolding.app.features.entitystatus.model.EntityStatus

@Dao
interface EntityStatusDaoRoom : EntityStatusDao {

  /**
   * A row whose id already exists is overwritten, so inserting fresh server data updates it in
   * place.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  override suspend fun insert(vararg entities: EntityStatus)

  @Delete
  override suspend fun delete(vararg entities: EntityStatus)

  /**
   * Matches on the rel_type column, so rows stored with a null type never match.
   */
  @Query("SELECT * FROM entity_status WHERE rel_type = :relType")
  override suspend fun getAllFor(relType: RelType): List<EntityStatus>
}
