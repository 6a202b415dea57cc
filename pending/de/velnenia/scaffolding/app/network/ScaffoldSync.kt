package de.velnenia.scaffolding.app.network

import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.utilities.extensions.awaitAll
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ScaffoldSync {

    /**
     * Only projects flagged as frame contracts are loaded.
     */
    private suspend fun loadFrameContractProjects(realm: Realm): List<ProjectEntry> {
        val projects = realm.where(ProjectEntry::class.java)
            .equalTo("isFrameContract", true)
            .awaitAll()
        return projects
    }

    fun shouldSyncScaffoldItems(): Boolean {
        // Returns true if the user holds either permission.
        return canAny(
            Permission.adm_scaff_view,
            Permission.adm_wo_transformToScaffoldListItem
        )
    }

    suspend fun syncScaffoldItemsForProjects() {
        withContext(Dispatchers.IO) {
            // The Realm is opened on the IO dispatcher and closed by use only after every project
            // has been handled, so each download shares this one instance.
            Realm.getDefaultInstance().use { realm ->
                val projects = loadFrameContractProjects(realm)

                projects.forEach { entry ->
                    downloadScaffoldsForProject(entry.id, realm)
                }
            }
        }
    }
}
