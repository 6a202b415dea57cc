/*
 * Converts a stored project entry into a plain id-and-name value used to fill in project names.
 */
package de.velnenia.scaffolding.app.features.workingOrder

import de.velnenia.scaffolding.app.database.ProjectEntry

data class Project(
        val id: Long,
        val name: String
) {
    companion object {
        fun fromProjectEntry(projectEntry: ProjectEntry) = Project(projectEntry.id, projectEntry.name)
    }
}
