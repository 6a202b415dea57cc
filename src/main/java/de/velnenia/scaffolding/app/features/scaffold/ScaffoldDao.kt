/*
 * Declares the scaffold store, queried within a project number ktr: by id, by intnr or all of the
 * project, each either once through a suspend call or as LiveData.
 */
package de.velnenia.scaffolding.app.features.scaffold

import androidx.lifecycle.LiveData
import de.velnenia.scaffolding.app.database.scaffolds.ScaffoldEntry

interface ScaffoldDao {

    suspend fun insert(vararg entrys: ScaffoldEntry)

    /**
     * id is a String here, while intnr is a Long.
     */
    suspend fun getById(ktr: Long, id: String): ScaffoldEntry?

    suspend fun getByIntnr(ktr: Long, intnr: Long): ScaffoldEntry?

    fun getByIdLive(ktr: Long, id: String): LiveData<ScaffoldEntry?>

    fun getByIntnrLive(ktr: Long, intnr: Long): LiveData<ScaffoldEntry?>

    suspend fun getByProject(ktr: Long): List<ScaffoldEntry>

    fun getByProjectLive(ktr: Long): LiveData<List<ScaffoldEntry>>
}
