package de.velnenia.scaffolding.app.ui.workingorderlist.viewmodel

import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.database.labels.LabelEntry
import de.velnenia.scaffolding.app.ui.workingorderlist.project.ProjectEntryAdapterController
import de.velnenia.scaffolding.app.ui.workingorderlist.project.ProjectEntryAdapterController.ExpandTrigger
import de.velnenia.scaffolding.app.ui.workingorderlist.project.ProjectEntryWrapper

/**
 * This class provides an instanceOf [ProjectTransformation.invoke]
 * which is used to transform the retrieved projects and supply them with additional information.
 * This is performed by calling [transform].
 */
internal class ProjectTransformation(
    private val projects: List<ProjectEntry>,
    private val model: EntityListViewModel,
    private val bookedWrapper: BookedWrapper?
) {

    /**
     * @return a list of [ProjectEntryWrapper] containing its underlying project
     * and some additional data.
     */
    suspend operator fun invoke(trigger: ExpandTrigger) = transform(trigger).map {

        val labels = mutableListOf<LabelEntry>()
        val labelIds = it.project.labelIds

        // Ids that labelRepo cannot resolve are skipped, so labels may be shorter than labelIds;
        // order follows labelIds.
        labelIds.forEach { id ->
            val label = model.labelRepo.getById(id)
            if (label != null) {
                labels.add(label)
            }
        }

        val assignedProjectLeader =
            it.project.projectLeader?.let { leaderPnr -> model.employeeRepo.fetchById(leaderPnr) } // null if no ProjectLeader

        // Oversizes are only looked up for projects with active sub-projects; all others get null.
        val oversizes =
            if (it.project.hasActiveSubProjects) model.oversizesRepo.getOversizesTransitive(
                it.project.relKeys, it.project, null
            ) else null

        // The same bookedWrapper goes to every entry; scaffoldNo stays null when scaffoldNos has
        // no key for this project.
        it.copy(
            leader = assignedProjectLeader,
            labels = labels,
            bookedWrapper = bookedWrapper,
            oversizeHeads = oversizes,
            breadcrumbs = model.scaffoldNos[it.project.id]
        )
    }

    private fun transform(trigger: ExpandTrigger) =
        ProjectEntryAdapterController.mapped(projects, trigger)
}
