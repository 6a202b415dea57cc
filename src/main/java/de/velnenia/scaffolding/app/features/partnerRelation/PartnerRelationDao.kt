/*
 * Reads the stored partner relations: all of them, or one by id.
 */
package de.velnenia.scaffolding.app.features.partnerRelation

import de.velnenia.scaffolding.app.database.PartnerRelationEntry

interface PartnerRelationDao {

    suspend fun fetchAll(): List<PartnerRelationEntry>

    suspend fun fetchById(id: String): PartnerRelationEntry?
}
