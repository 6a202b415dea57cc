/*
 * Gives projects, working orders and quotation requests one shared shape, so lists, dialogs and
 * detail screens can read ids, names, addresses, teams and sync data without knowing the concrete
 * entry. Most members have neutral defaults such as empty strings, -1, 0, null or empty lists, and
 * each implementation overrides what applies to it. entity, id, idRaw, relKeys,
 * detailFragmentType, serverHeaderText, bookableType and projectName have no default and must be
 * supplied. The companion turns a raw entry, or relation keys resolved through fetchById, into the
 * matching wrapper.
 */
package de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.database.DetailViewTeam
import de.velnenia.scaffolding.app.database.ParticipantEntry
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.database.QuotationRequestEntry
import de.velnenia.scaffolding.app.database.TeamCount
import de.velnenia.scaffolding.app.database.WorkingOrderEntry
import de.velnenia.scaffolding.app.database.WorkingOrderEntryApiState
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.database.documentation.RelType
import de.velnenia.scaffolding.app.database.scaffolds.ScaffoldEntry
import de.velnenia.scaffolding.app.features.employee.EmployeeRepository
import de.velnenia.scaffolding.app.features.project.ProjectRepository
import de.velnenia.scaffolding.app.prefs.ProjectWo
import de.velnenia.scaffolding.app.ui.detailview.DetailFragmentType
import de.velnenia.scaffolding.app.ui.dialogs.SearchableTwoLineItem
import de.velnenia.scaffolding.app.utilities.currentYear
import de.velnenia.scaffolding.app.utilities.fromServerDateTimeRobust
import de.velnenia.scaffolding.app.utilities.orNullIfBlank
import de.velnenia.scaffolding.app.utilities.extensions.s

import net.danlew.android.joda.DateUtils

import org.joda.time.DateTime

interface BookableEntity {
  val entity: Any
  val id: String
  val aanr: Long get() = -1
  val bvname: String get() = ""
  val bvort: String get() = ""
  val bvplz: String get() = ""
  val knr: Long? get() = null
  val kname: String get() = ""
  val kurztext: String get() = ""
  val activeTeam: List<Long> get() = emptyList()
  val plannedTeam: List<Long> get() = emptyList()
  val preplannedResources: List<Long> get() = emptyList()
  val isInternalOrProject: Boolean get() = false
  val idRaw: String
  val lastMediaSync: String get() = ""
  val langtext: String get() = ""
  val ktr: Long get() = 0
  val relKeys: RelKeys
  val detailFragmentType: DetailFragmentType
  val state: WorkingOrderEntryApiState? get() = null
  val serverHeaderText: Int
  fun bookableType(): BookableType
  fun customerNameOrDefault(): String = ""
  /**
   * The when has no else branch, so it is exhaustive over UpdateAction, and a new action needs its
   * own text here.
   */
  fun dialogTitle(action: UpdateAction): String = when (action) {
    UpdateAction.FINISH -> R.string.selectedItemsWillBeFinished.s()
    UpdateAction.DELETE -> R.string.selectedItemsWillBeDeleted.s()
  }

  fun position(): Int? = null
  fun color(): String? = null
  fun scaffold(): ScaffoldEntry? = null
  fun readableAddress(): String = ""
  fun hasAddress(): Boolean = false
  val tabPermission: TabPermissions? get() = null
  val schemaIds: List<Long> get() = emptyList()
  val pnrsForDetailView: DetailViewTeam? get() = null
  fun projectWo(): ProjectWo = ProjectWo(0)
  /**
   * Example: projectName "Hall A" with id "12-003" gives "Hall A - (12-003)".
   */
  fun displayString(): String = "${projectName()} - ($id)"
  fun projectName(): String
  fun apiState(): Int = -1
  fun teamCount(): TeamCount = TeamCount(0, 0)
  val isInternal: Boolean get() = false
  suspend fun getInternalParticipants(
          employeeRepository: EmployeeRepository,
          projectRepository: ProjectRepository
  ): List<ParticipantEntry>? = emptyList()

  /**
   * The first line joins the name and the id without the dash that displayString uses, and the
   * second line is the customer name or its default.
   */
  fun toSearchableTwoLineItem(): SearchableTwoLineItem<BookableEntity> {
    return SearchableTwoLineItem(this, "${this.projectName()} ($id)", customerNameOrDefault())
  }

  val entityStartDate: DateTime? get() = null
  /**
   * An empty or blank lastMediaSync shows the never text. Otherwise the server timestamp is parsed
   * and shown as a span relative to now. Either result follows the last-sync label and a colon.
   */
  val lastSyncMediaText: String
    get() {
      val synced = lastMediaSync.orNullIfBlank()?.let {
        DateUtils.getRelativeTimeSpanString(VeroApp.context, it.fromServerDateTimeRobust(true)).toString()
      } ?: R.string.never.s()
      return "${R.string.allLastSync.s()}: $synced"
    }

  fun projectYear(): Int = currentYear
  val woStartTime: String
    get() = ""
  val woEndTime: String
    get() = ""

  fun externalId(): String = ""

  companion object {
    /**
     * Dispatches on the runtime type. Null and any other type give null, so callers must handle a
     * missing wrapper.
     */
    fun from(entity: Any?): BookableEntity? {
      return when (entity) {
        is ProjectEntry -> ProjectBookable(entity)
        is WorkingOrderEntry -> WoBookable(entity)
        is QuotationRequestEntry -> RequestBookable(entity)
        else -> null
      }
    }

    fun fromKeys(keys: RelKeys): BookableEntity? {
      // Projects and quotation requests are looked up by relKey1, with the latter converted
      // through toInt, while working orders use compoundKey. Any other RelType yields null without
      // a lookup.
      val entity = when (keys.relType) {
        RelType.Project -> ProjectEntry.fetchById(keys.relKey1)
        RelType.WorkingOrder -> WorkingOrderEntry.fetchById(keys.compoundKey)
        RelType.QuotationRequest -> QuotationRequestEntry.fetchById(keys.relKey1.toInt())
        else -> null
      }

      // A lookup that returns null also ends as null, through the else branch of from.
      return from(entity)
    }
  }
}
