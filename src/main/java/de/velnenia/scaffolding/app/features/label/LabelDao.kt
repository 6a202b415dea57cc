/*
 * Storage for labels, filtered by a base RelType and an optional second RelType and read live or
 * once. Labels can also be fetched by id or inserted from a nullable list.
 */
package de.velnenia.scaffolding.app.features.label

import androidx.lifecycle.LiveData
import de.velnenia.scaffolding.app.database.documentation.RelType
import de.velnenia.scaffolding.app.database.labels.LabelEntry

interface LabelDao {

    fun getAllLive(baseType: RelType, type: RelType?): LiveData<List<LabelEntry>>

    suspend fun getAllAwait(baseType: RelType, type: RelType?): List<LabelEntry>

    suspend fun getById(id: Long): LabelEntry?

    suspend fun insert(list: List<LabelEntry>?)
}
