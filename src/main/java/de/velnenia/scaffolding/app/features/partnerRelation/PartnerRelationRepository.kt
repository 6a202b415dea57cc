/*
 * Gives callers the full partner relation list and a lookup by partner id, passing both straight
 * to the DAO.
 */
package de.velnenia.scaffolding.app.features.partnerRelation

import de.velnenia.scaffolding.app.database.PartnerRelationEntry

class PartnerRelationRepository(private val dao: PartnerRelationDao, private val api: PartnerRelationApi) {

    suspend fun fetchAll(): List<PartnerRelationEntry> = dao.fetchAll()

    suspend fun fetchById(id: String): PartnerRelationEntry? = dao.fetchById(id)
}
