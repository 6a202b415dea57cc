package de.velnenia.scaffolding.app.network

import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.utilities.extensions.toIds
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

data class Team(
    val last: List<Employee> = emptyList(),
    val available: List<Employee> = emptyList(),
    val remaining: List<Employee> = emptyList()
) {
    val ids get() = last.toIds() + available.toIds() + remaining.toIds()

    fun combined(): List<Employee> = last + available + remaining
    override fun toString(): String {
        return "Team(last=$last, available=$available, remaining=$remaining)"
    }

    fun mapToProject(): Map<Long, ProjectEntry?> {
        val team = combined()
        // Distinct so each project is fetched once, however many employees share it.
        val ids = team.mapNotNull { it.info?.projectNo }.distinct()
        val projects = Realm.getDefaultInstance().use { fetchProjects(it, ids) }
        // Keys are pnr values, so an employee listed twice or in several groups keeps only the
        // last pairing; employees without a project number map to null.
        return team.associate { it.human.pnr to extractProjectFrom(it, projects) }
    }

    /**
     * Same mapping as mapToProject, but the Realm instance is opened, used and closed on the IO
     * dispatcher.
     */
    suspend fun mapToProjectAwait(): Map<Long, ProjectEntry?> = withContext(Dispatchers.IO) {
        Realm.getDefaultInstance().use { realm ->
            val team = combined()
            val ids = team.mapNotNull { it.info?.projectNo }.distinct()
            val projects = ids.map { id -> ProjectEntry.fetchByIdAwait(id, realm) }
            team.associate { it.human.pnr to extractProjectFrom(it, projects) }
        }
    }
}

private fun extractProjectFrom(it: Employee, projects: List<ProjectEntry?>) = projects.find { project -> project?.id == it.info?.projectNo }

private fun fetchProjects(realm: Realm, ids: List<Long>) =
    ids.map { id -> ProjectEntry.fetchById(id, realm) }
