package de.velnenia.scaffolding.app.prefs

/**
 * What a working order row shows, in the order the user chose. The combined entries show several
 * parts in one line.
 */
enum class WorkingOrderContent {
    CustomerName,
    ProjectName,
    ProjectId,
    ProjectExternalId,
    Address,
    TaskName,
    TaskDescription,
    ProjectNameWithId,
    ProjectNameWithExternalId,
    ProjectNameWithAllIds,
    ProjectOnlyIds;

    /** The single contents this entry shows. */
    val parts: Set<WorkingOrderContent>
        get() = when (this) {
            ProjectNameWithId -> setOf(ProjectName, ProjectId)
            ProjectNameWithExternalId -> setOf(ProjectName, ProjectExternalId)
            ProjectNameWithAllIds -> setOf(ProjectName, ProjectId, ProjectExternalId)
            ProjectOnlyIds -> setOf(ProjectId, ProjectExternalId)
            else -> setOf(this)
        }
}

/** True if [content] is shown, on its own or as part of a combined entry. */
fun List<WorkingOrderContent>.containsPref(content: WorkingOrderContent): Boolean = any { content in it.parts }
