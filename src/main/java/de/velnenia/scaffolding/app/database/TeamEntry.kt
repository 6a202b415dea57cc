/*
 * Keeps the current session leader's team in Realm. Each team has the leader number as primary
 * key, the member numbers joined into one "~"-separated string, and a list of resource entries
 * that may carry an owner. Companion functions load the team for Prefs.pnr, or build a fresh
 * unsaved one, and parse the "lastTeam" array of a JSON response. The update methods change
 * members or resources and stamp creationTime in UTC, which shouldSyncTeam checks against an
 * eight-hour window. Deleting a team also rewrites the active staff of the working order named by
 * the most recent time event, and the wrapper methods turn people and vehicles into TeamInfoItem
 * rows.
 */
package de.velnenia.scaffolding.app.database

import android.os.Looper
import com.github.kittinunf.fuel.json.FuelJson
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.dialogs.TeamInfoItem
import de.velnenia.scaffolding.app.ui.hoursoverview.model.TimeEventEntry
import de.velnenia.scaffolding.app.ui.hoursoverview.model.fetchLatestTimeEventAwait
import de.velnenia.scaffolding.app.ui.hoursoverview.model.fetchMostRecentTimeEvent
import de.velnenia.scaffolding.app.utilities.asyn
import de.velnenia.scaffolding.app.utilities.fromUtcToLocal
import de.velnenia.scaffolding.app.utilities.getAuthenticatedGroupMembers
import de.velnenia.scaffolding.app.utilities.toUtc
import de.velnenia.scaffolding.app.utilities.analytics.Analytics
import de.velnenia.scaffolding.app.utilities.extensions.awaitFirst
import de.velnenia.scaffolding.app.utilities.extensions.firstOrNull
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAwait
import de.velnenia.scaffolding.app.utilities.extensions.objSafe
import de.velnenia.scaffolding.app.utilities.extensions.toArrayWithJsonObjects
import de.velnenia.scaffolding.app.utilities.extensions.toRealmList
import io.realm.Realm
import logging.Log2
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import org.joda.time.Hours
import org.joda.time.Minutes

open class TeamEntry : RealmObject {

  //<editor-fold desc="Attributes">

  @PrimaryKey var leader: Long = -1L
  var name: String = ""
  /**
   * Member numbers in "~"-separated form, e.g. [12, 34] becomes "12~34"; an empty string reads
   * back as an empty list through getMembers.
   */
  var members: String = ""
  var resources: RealmList<TeamResourceEntry> = RealmList()
  /** This timestamp determines whether the team data has to get synced.
   * Therefore [creationTime] initially is set to `null` so that the team has to be synced.
   * When the members or the resources of the team change it gets updated. */
  var creationTime: String? = null

  //</editor-fold>

  //<editor-fold desc="Initializers">

  constructor() : super()
  /**
   * The leader is kept apart from members, so callers that need everyone use getLeaderAndMembers.
   */
  constructor(leader: Long, members: List<Long>,
              resources: RealmList<TeamResourceEntry>) : this() {
    this.leader = leader
    this.members = members.joinToString("~")
    this.resources = resources
  }
  constructor(leader: Long) : this() {
    this.leader = leader
  }

  companion object {
    /**
     * Return the active employees team of the current session
     */
    fun fetchTeam(realm: Realm): TeamEntry {
      // When no stored team exists, a new TeamEntry for Prefs.pnr is returned without being
      // written to Realm.
      var team = realm.where(TeamEntry::class.java).equalTo("leader", Prefs.pnr).firstOrNull(realm)

      if (team == null) {
        team = TeamEntry(Prefs.pnr)
      }

      return team
    }

    /**
     * Return the active employees team of the current session
     */
    suspend fun fetchTeamAwait(realm: Realm): TeamEntry {
      val query = realm.where(TeamEntry::class.java).equalTo("leader", Prefs.pnr)
      var team: TeamEntry? = query.awaitFirst()

      if (team == null) {
        team = TeamEntry(Prefs.pnr)
      }

      return team
    }

    fun fromJson(json: FuelJson): TeamEntry? {
      // Returns null when "lastTeam" is absent or empty; the leader always comes from Prefs.pnr,
      // never from the JSON.
      val teamJson = json.objSafe()?.optJSONArray("lastTeam")?.toArrayWithJsonObjects()

      if (teamJson != null && teamJson.isNotEmpty()) {
        val leader = Prefs.pnr
        val members = ArrayList<Long>()
        val resources: RealmList<TeamResourceEntry> = RealmList()

        teamJson.forEach {
          when {
            // The when takes the first matching branch, so an element with both "employeeNo" and
            // "resourceNo" counts only as an employee.
            it.has("employeeNo") -> members += it.getLong("employeeNo")
            it.has("resourceNo") -> resources += TeamResourceEntry(it.getLong("resourceNo"))
            else -> { Log2.d("$teamJson does not contain an employee or resource") }
          }
        }

        return TeamEntry(leader, members, resources)
      }

      return null
    }

    /**
     * Looks at the first resource owned by driver; a driver owning no resource gives null.
     */
    private fun findResourceNameOfOwner(team: TeamEntry, driver: Long, realm: Realm): String? {
      return team.resources.find { it.owner == driver }?.let {
        ResourceEntry.fetchNameSafe(it.resourceId, realm)
      }
    }

    private fun fetchOwnerName(entry: TeamResourceEntry, realm: Realm): String? {
      return entry.owner?.let { EmployeeEntry.fetchNameSafe(it, realm) }
    }
  }

  //</editor-fold>

  //<editor-fold desc="Database requests">

  fun removeFromRealm() {
    // The booking is read through its own Realm instance before the transaction opens.
    val bookingInfo = getActiveBooking()

    // The check only reports; the deletion still runs on the main thread.
    if (Thread.currentThread() == Looper.getMainLooper().thread)
      Analytics.reportException(IllegalStateException("Realm transaction on main-thread"))

    Realm.getDefaultInstance().use {
      if (!it.isInTransaction) {
        it.executeTransaction { realm ->
          realm.where(TeamEntry::class.java)
              .equalTo("leader", leader)
              .findAll()
              .deleteAllFromRealm()

          // The working order id is built as "project-wo" from the most recent time event.
          if (bookingInfo != null) {
            realm.where(WorkingOrderEntry::class.java)
                .equalTo("id", "${bookingInfo.project}-${bookingInfo.wo}")
                .findFirst()?.setActiveStaff(getLeaderAndMembers())
          }
        }
      } else {
        Analytics.reportException(IllegalStateException("Realm is already in write mode"))
      }
    }
  }

  suspend fun removeFromRealmAwait() {
    val bookingInfo = getActiveBookingAwait()

    // executeTransactionAsync needs a Looper thread, so the Realm is opened and used on the main
    // dispatcher; the callbacks resume or fail the suspended coroutine.
    withContext(Dispatchers.Main) {
      Realm.getDefaultInstance().use {
        withContext(Dispatchers.Main) {
          suspendCancellableCoroutine<Unit> { continuation ->
            it.executeTransactionAsync({ realm ->
              realm.where(TeamEntry::class.java)
                  .equalTo("leader", leader)
                  .findAll()
                  .deleteAllFromRealm()
            }, { continuation.resume(Unit) }, { error -> continuation.resumeWithException(error) })
          }
        }
        // Runs only after the async deletion has finished, because suspendCancellableCoroutine
        // waits for its callback.
        if (bookingInfo != null) {
          val workingOrderEntry = WorkingOrderEntry.fetchByIdAwait(
              "${bookingInfo.project}-${bookingInfo.wo}", it)

          if (workingOrderEntry != null) {
            workingOrderEntry.setActiveStaff(getLeaderAndMembers())
            workingOrderEntry.insertOrUpdateAwait(it)
          }
        }
      }
    }
  }

  fun saveToRealm() {
    asyn {
      // Reports when the block still runs on the main thread, but proceeds anyway.
      if (Thread.currentThread() == Looper.getMainLooper().thread)
        Analytics.reportException(IllegalStateException("Realm transaction on main-thread"))

      Realm.getDefaultInstance().use {
        // copyToRealmOrUpdate replaces any stored team with the same leader.
        if (!it.isInTransaction) it.executeTransaction { realm -> realm.copyToRealmOrUpdate(this@TeamEntry) }
        else Analytics.reportException(IllegalStateException("Realm is already in write mode"))
      }
    }
  }

  fun getActiveBooking(): TimeEventEntry? = Realm.getDefaultInstance().use {
    return@getActiveBooking fetchMostRecentTimeEvent(it)
  }

  suspend fun getActiveBookingAwait(): TimeEventEntry? = fetchLatestTimeEventAwait()

  fun hasActiveBooking(): Boolean = Realm.getDefaultInstance().use {
    return@hasActiveBooking fetchMostRecentTimeEvent(it) != null
  }

  //</editor-fold>

  //<editor-fold desc="Logic">

  fun updateResources(newResources: RealmList<TeamResourceEntry>) {
    resources = newResources
    // A new timestamp restarts the eight-hour window checked by shouldSyncTeam.
    creationTime = DateTime.now().toUtc()
  }

  fun updateTeam(newMembers: List<Long>) {
    members = newMembers.joinToString("~")
    creationTime = DateTime.now().toUtc()
  }

  fun addResource(id: Long) {
    // creationTime is not touched here, unlike updateResources.
    resources.add(TeamResourceEntry(id))
  }

  fun removeMappings() {
    // Each resource is rebuilt from its resourceId alone, and updateResources stamps a new
    // creationTime.
    val newResources = resources.map { TeamResourceEntry(it.resourceId) }.toRealmList()
    updateResources(newResources)
  }

  fun mapDriversToResources(driverToVehicle: Map<Long, Long>) {
    // For each driver and vehicle pair, the first resource with that vehicle id gets the driver as
    // owner; vehicles not in the team are skipped and creationTime stays unchanged.
    driverToVehicle.forEach { (driver, vehicle) ->
      resources.find { it.resourceId == vehicle }?.owner = driver
    }
  }

  private fun mapResourceTitles(realm: Realm): Map<Long, String> {
    return ResourceEntry.fetchTitles(realm, resources.map { it.resourceId })
  }

  fun remove(id: Long, isEmployee: Boolean) {
    if (!isEmployee) {
      val index = resources.indexOfFirst { it.resourceId == id }
      // The list is edited in place and then passed to updateResources, mainly to refresh
      // creationTime.
      resources.removeAt(index)
      updateResources(resources)
    } else {
      val memberList = getMembers().toMutableList()
      // Removes only the first occurrence of the id.
      memberList.remove(id)

      updateTeam(memberList)
    }
  }

  fun getAuthenticatedMembers(): List<Long> {
    // With the permission, only authenticated members are returned; without it, every member is.
    return if (can(Permission.hours_add_member_auth)) {
      val membersPnrs = getMembers()
      membersPnrs.filter { Prefs.isEmployeeAuthenticated(it) }
    } else getMembers()
  }

  /**
   * Returns true for a team with no members, since all over an empty list is true.
   */
  fun areMembersAuthenticated(): Boolean = getMembers().all { Prefs.isEmployeeAuthenticated(it) }

  fun shouldSyncTeam(): Boolean {
    // An active booking or a team that was never stamped always needs a sync.
    if (hasActiveBooking() || creationTime == null) return true

    val currentTime = DateTime.now()
    val creationDate = creationTime!!.fromUtcToLocal()
    val diff = Minutes.minutesBetween(creationDate, currentTime)

    // Example: stamped 9 hours ago gives 540 minutes, more than 480, so true; exactly 480 minutes
    // gives false.
    return diff.isGreaterThan(Hours.EIGHT.toStandardMinutes())
  }

  fun toEmployeeInfoWrapper(realm: Realm): List<TeamInfoItem> {
    // The leader comes first, so the leader is the first row.
    val allMembers = listOf(leader) + getMembers()
    val membersNames = mapLeaderAndMemberNames(realm)

    val authenticatedMembers = getAuthenticatedGroupMembers(allMembers)
    return allMembers.map {
      // getValue throws if a number has no name in the map, so every leader and member must
      // resolve to a name.
      TeamInfoItem(
        it,
        membersNames.getValue(it),
        findResourceNameOfOwner(this, it, realm),
        authenticatedMembers.contains(it)
      )
    }
  }

  fun toVehicleInfoWrapper(realm: Realm): List<TeamInfoItem> {
    val vehicleNames = mapResourceTitles(realm)
    val vehicles = resources
    // Vehicle rows always carry false as the last flag; the third value is the owner's name, or
    // null when there is no owner.
    return vehicles.map { TeamInfoItem(it.resourceId, vehicleNames.getValue(it.resourceId), fetchOwnerName(it, realm), false) }
  }

  /** Maps the names of the leader and all members to their ProcessNumbers. */
  private fun mapLeaderAndMemberNames(realm: Realm): Map<Long, String> {
    val membersList = listOf(leader) + getMembers()
    return EmployeeEntry.mapNamesToPnrs(membersList, realm)
  }

  //</editor-fold>

  //<editor-fold desc="Getters/Setters">

  fun getMembers(): List<Long> = members.split("~").mapNotNull { it.toLongOrNull() }

  /**
   * Resource ids in list order, leaving out owner data.
   */
  fun getResources(): List<Long> = resources.map { it.resourceId }

  fun getLeaderAndMembers() = listOf(leader) + getMembers()

  //</editor-fold>
}
