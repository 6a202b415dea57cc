/*
 * Adapts a ProjectEntry to BookableEntity, mostly by forwarding to the entry's own fields. The
 * class serves as its own BookableType and delegates delete and finish behaviour to
 * ProjectDeletable and ProjectFinishable. The key values are fixed when the wrapper is built: ktr
 * is the project id and aanr is always 0. Equality and hash use only the wrapped project.
 */
package de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.DetailViewTeam
import de.velnenia.scaffolding.app.database.ParticipantEntry
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.database.TeamCount
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.database.scaffolds.ScaffoldEntry
import de.velnenia.scaffolding.app.features.employee.EmployeeRepository
import de.velnenia.scaffolding.app.features.project.ProjectRepository
import de.velnenia.scaffolding.app.utilities.orNullIfBlank

import java.util.Locale

import de.velnenia.scaffolding.app.utilities.parseDateOrNull

import org.joda.time.DateTime

class ProjectBookable(val project: ProjectEntry) :
        BookableType(),
        BookableEntity,
        Deletable<ProjectEntry> by ProjectDeletable,
        Finishable<ProjectEntry> by ProjectFinishable {

  /**
   * aanr is fixed at 0 and ktr carries the project id, so both id strings start with the project
   * id.
   */
  override val aanr: Long = 0
  override val entity = project
  override val ktr: Long = project.id.toLong()
  /**
   * Example: project id 42 gives id "42-000" here and idRaw "42-0" below.
   */
  override val id: String = String.format(Locale.getDefault(), "%d-%03d", ktr, this.aanr)
  override val detailFragmentType = project.fragmentType
  override fun projectWo() = project.projectWo
  override val schemaIds = project.schemaIds
  override val entityStartDate: DateTime? = project.startDate.parseDateOrNull()
  override val idRaw = String.format(Locale.getDefault(), "%d-%d", ktr, this.aanr)
  /**
   * isInternal is true only for INTERNAL_WRITABLE, while isInternalOrProject is true for every
   * project.
   */
  override val isInternal = project.projectType === ProjectEntry.Type.INTERNAL_WRITABLE
  override val isInternalOrProject: Boolean = true
  override val bvname = project.address
  override val bvplz = project.postalCode
  override val bvort = project.city
  /**
   * A stored -1 becomes null, so callers see a project without a customer number as absent.
   */
  override val knr = project.knr.toLong().takeUnless { it == -1L }
  override val relKeys = RelKeys.forProject(project.id.toLong())
  override val serverHeaderText: Int get() = R.string.projectPhotos
  override val tabPermission: TabPermissions get() = TabPermissions.externalProjects
  /**
   * The class extends BookableType, so it returns itself.
   */
  override fun bookableType() = this
  override fun customerNameOrDefault() = project.customerNameOrDefault
  override fun projectName() = project.name
  override fun apiState(): Int = project.state
  /**
   * Ignores both repositories and returns the participants stored on the project.
   */
  override suspend fun getInternalParticipants(
          employeeRepository: EmployeeRepository,
          projectRepository: ProjectRepository
  ): List<ParticipantEntry>? {
    return project.participants
  }

  override fun externalId(): String = project.externalProjectNumber
  override val pnrsForDetailView: DetailViewTeam get() = project.pnrsForDetailView
  override fun teamCount(): TeamCount = project.teamCount
  override val activeTeam get() = project.activeStaffIds
  /**
   * Read once when the wrapper is built, unlike the team getters, so a later sync time shows up
   * only in a new wrapper.
   */
  override val lastMediaSync: String = project.lastMediaSynced
  override fun readableAddress(): String = project.readableAddress
  override fun hasAddress(): Boolean = project.hasAddress()
  override fun projectYear(): Int = project.fiscalYear
  /**
   * A blank color becomes null, which makes BookableVH hide the API color indicator.
   */
  override fun color() = project.color?.orNullIfBlank()
  override val plannedTeam get() = project.preplannedStaffIds
  /**
   * With no position and no scaffold, rows show neither a position prefix nor a scaffold id,
   * unless a scaffold is passed to the view holder.
   */
  override fun position(): Int? = null
  override fun scaffold(): ScaffoldEntry? = null

  /**
   * Wrappers of the same entry are equal, so they match in selection checks and in the
   * booked-entity comparison of BookableVH.
   */
  override fun equals(other: Any?) = project == (other as? ProjectBookable)?.project
  override fun hashCode(): Int = project.hashCode()
}
