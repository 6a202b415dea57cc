/*
 * Joins the label DAO and API: sync pulls labels from the API into local storage, and every read
 * goes straight to the DAO.
 */
package de.velnenia.scaffolding.app.features.label

import androidx.lifecycle.LiveData
import de.velnenia.scaffolding.app.database.documentation.RelType
import de.velnenia.scaffolding.app.database.labels.LabelEntry

class LabelRepository(private val dao: LabelDao, private val api: LabelApi) {

    suspend fun sync() {
        // When bodyOrNull is null, insert returns without writing, so stored labels are kept.
        dao.insert(api.fetchLabels().bodyOrNull)
    }

    suspend fun getAll(baseType: RelType, type: RelType?) = dao.getAllAwait(baseType, type)

    fun getAllLive(baseType: RelType, type: RelType?): LiveData<List<LabelEntry>> = dao.getAllLive(baseType, type)

    suspend fun getById(id: Long) = dao.getById(id)

}
