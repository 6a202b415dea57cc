/*
 * Abstracts storage of entity statuses: inserting and deleting any number of rows, and reading
 * every row stored for one relation type.
 */
package de.velnenia.scaffolding.app.features.entitystatus.database

import de.velnenia.scaffolding.app.database.documentation.RelType
import de.velnenia.scaffolding.app.features.entitystatus.model.EntityStatus

interface EntityStatusDao {

  suspend fun insert(vararg entities: EntityStatus)

  suspend fun delete(vararg entities: EntityStatus)

  suspend fun getAllFor(relType: RelType): List<EntityStatus>
}
