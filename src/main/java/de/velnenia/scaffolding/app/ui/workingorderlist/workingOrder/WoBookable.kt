/*
 * Wraps a WorkingOrderEntry so that it can act as a BookableEntity, as its own BookableType, and
 * as the delete and finish handler for working orders. Most properties are getters that read the
 * wrapped entry on every access. The key values and the figures derived from them are stored once,
 * when the wrapper is built. Delete and finish give the entries to the worker and then return a
 * success response with a fixed message resource.
 */
package de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.DetailViewTeam
import de.velnenia.scaffolding.app.database.TeamCount
import de.velnenia.scaffolding.app.database.WorkingOrderEntry
import de.velnenia.scaffolding.app.database.WorkingOrderEntryApiState
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.ui.detailview.DetailFragmentType
import de.velnenia.scaffolding.app.utilities.orNullIfBlank
import de.velnenia.scaffolding.app.workers.WorkingOrderWorker

import java.util.Locale

import org.joda.time.DateTime

/**
 * A working order in the lists and the detail screen. Finishing and deleting go through
 * WorkingOrderWorker, which marks the entries locally and sends the change.
 */
class WoBookable(val wo: WorkingOrderEntry) :
        BookableType(),
        BookableEntity,
        Deletable<WorkingOrderEntry>,
        Finishable<WorkingOrderEntry> {

  override val entity = wo
  /**
   * ktr and aanr are read only once, unlike the getter properties below, so the id and relKeys
   * built from them stay fixed for the life of this wrapper.
   */
  override val ktr: Long = wo.ktr
  override val aanr: Long = wo.aanr
  /**
   * The order number is padded to three digits, so 12-7 gives "12-007"; idRaw is the entry's own
   * "ktr-aanr" key.
   */
  override val id: String = String.format(Locale.getDefault(), "%d-%03d", ktr, aanr)
  override val idRaw: String = wo.id
  override val bvname: String get() = wo.constructionSiteName
  override val bvort: String get() = wo.constructionSiteCity
  override val bvplz: String get() = wo.constructionSiteZip
  /**
   * A customer id of -1 becomes a null knr; any other id is passed on as a Long, for example 42
   * gives 42L.
   */
  override val knr: Long? get() = wo.customerId.toLong().takeUnless { it == -1L }
  override val kname: String get() = wo.customerName
  override val kurztext: String get() = wo.shortDesc
  override val langtext: String get() = wo.workingOrderDescription
  override val activeTeam: List<Long> get() = wo.activeStaffIds
  override val plannedTeam: List<Long> get() = wo.preplannedStaffIds
  override val preplannedResources: List<Long> get() = wo.preplannedResources
  override val lastMediaSync: String get() = wo.lastMediaSynced
  override val relKeys: RelKeys = RelKeys.forWorkingOrder(ktr, aanr)
  override val detailFragmentType = DetailFragmentType.WorkingOrder
  override val state: WorkingOrderEntryApiState get() = wo.apiStateEnum
  override val serverHeaderText: Int get() = R.string.photos
  override val schemaIds: List<Long> get() = wo.schemaIds
  override val pnrsForDetailView: DetailViewTeam get() = wo.pnrsForDetailView
  override val entityStartDate: DateTime? get() = wo.dateUtc
  override val woStartTime: String get() = wo.startTime
  override val woEndTime: String get() = wo.endTime

  /**
   * The wrapper is its own BookableType, so a when over bookableType() picks the WoBookable branch
   * and can use the wrapper's members there.
   */
  override fun bookableType() = this
  override fun customerNameOrDefault() = wo.customerName
  override fun projectName() = wo.projectName
  override fun projectWo() = wo.projectWo
  override fun position(): Int? = wo.position
  override fun color() = wo.color?.orNullIfBlank()
  override fun readableAddress(): String = wo.readableAddress
  override fun hasAddress(): Boolean = wo.hasAddress()
  override fun apiState(): Int = wo.apiState
  override fun teamCount(): TeamCount = wo.teamCount
  override fun externalId(): String = wo.externalWorkingOrderNo

  override suspend fun delete(vararg entrys: WorkingOrderEntry): ApiResponse<Int> {
    // The entries given as arguments are acted on, not the wrapped wo. The spread copies the
    // vararg into a new Array for the worker.
    WorkingOrderWorker.markWorkingOrdersAs(UpdateAction.DELETE, arrayOf(*entrys))
    return ApiResponse.success(R.string.deletedWorkingOrder)
  }

  override suspend fun finish(vararg entrys: WorkingOrderEntry): ApiResponse<Int> {
    WorkingOrderWorker.markWorkingOrdersAs(UpdateAction.FINISH, arrayOf(*entrys))
    return ApiResponse.success(R.string.finishedWO)
  }

  /**
   * Equality and hash follow the wrapped working order, so two wrappers of the same order are
   * equal.
   */
  override fun equals(other: Any?) = wo == (other as? WoBookable)?.wo
  /**
   * The hash is taken from wo to match equals, so equal wrappers land in the same bucket of a
   * hash-based set or map.
   */
  override fun hashCode(): Int = wo.hashCode()
}
