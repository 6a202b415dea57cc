package de.velnenia.scaffolding.app.ui.documentation

import de.velnenia.scaffolding.app.database.ProjectEntry

/**
 * The sub-projects an inner document can be written for: every project below the given one,
 * direct children first. A missing project has none.
 */
class ProjectListMapper : (ProjectEntry?) -> List<ProjectEntry> {
    override fun invoke(project: ProjectEntry?): List<ProjectEntry> = project?.childrenTransitive().orEmpty()
}
