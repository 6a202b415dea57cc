package de.velnenia.scaffolding.app.network.projects

import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.workers.ProjectDownloadWorker

object ProjectSync {
    /**
     * Holding any single one of these permissions is enough.
     */
    fun canSyncProjects() = listOf(
            Permission.tab_projects,
            Permission.adm_wo_create,
            Permission.adm_wo_edit,
            Permission.tab_internal
    ).any { it.can() }

    suspend fun sync() {
        // This only schedules the worker and does not wait for the download.
        ProjectDownloadWorker.setUpWorkManager()
    }
}
