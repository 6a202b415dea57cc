/*
 * Exposes the project matching projectNo as LiveData from the repository. Each emission passes
 * through ProjectListMapper into the list that the selection screen observes.
 */
package de.velnenia.scaffolding.app.ui.documentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.features.project.ProjectRepository

class SelectSubProjectViewModel(projectNo: Long,
    projectRepo: ProjectRepository) : ViewModel() {

    val projects: LiveData<List<ProjectEntry>> =
        projectRepo.fetchByIdLive(projectNo).map(ProjectListMapper())
}
