/*
 * Runs a crew's leave without end-track events as one callable step. It writes the crew states,
 * updates the active state of the team's leader and members in a Realm write transaction, then
 * starts a sync of time entries and notifies observers of the time URI. A main-thread run or an
 * already open transaction is reported through analytics.
 */
package de.velnenia.scaffolding.app.utilities.extensions

import androidx.fragment.app.FragmentActivity
import de.velnenia.scaffolding.app.database.TeamEntry
import de.velnenia.scaffolding.app.prefs.ProjectWo
import de.velnenia.scaffolding.app.provider.Contract
import de.velnenia.scaffolding.app.sync.SyncAdapter
import de.velnenia.scaffolding.app.utilities.notifyChange
import de.velnenia.scaffolding.app.utilities.sync
import de.velnenia.scaffolding.app.utilities.analytics.Analytics
import io.realm.Realm
import org.jetbrains.anko.AnkoAsyncContext

class CrewLeaveWithoutEndTrackAsyncTask(val crewStates: List<Long>,
                               val crewRecords: List<Long>,
                               val activity: FragmentActivity,
                               val startId: Int,
                               val endId: Int,
                               val projectWo: ProjectWo,
                               val teamEntry: TeamEntry) : (AnkoAsyncContext<FragmentActivity>) -> Unit {
  /**
   * Same flow as CrewLeaveAsyncTask without end-track events: crew states first, then the Realm
   * update, then sync and notification.
   */
  override fun invoke(ctx: AnkoAsyncContext<FragmentActivity>) {
    activity.generateCrewStatesDb(startId, endId, crewStates, crewRecords)
    // A main-thread run is only reported; execution continues.
    if (Thread.currentThread() == android.os.Looper.getMainLooper().thread)
      Analytics.reportException(IllegalStateException("Realm transaction on main-thread"))
    // use closes this instance even when the transaction throws.
    Realm.getDefaultInstance().use { realm ->
      if (!realm.isInTransaction) {
        // executeTransaction cannot start inside an open transaction, so in that case the update
        // is skipped, while the sync and notification below still run.
        realm.executeTransaction(CrewLeaveWithoutEndTrackTransaction(realm, projectWo, teamEntry))
      } else {
        Analytics.reportException(IllegalStateException("Realm is already in write mode"))
      }
    }
    // Starts after the transaction has committed and the instance is closed, so the sync sees the
    // update.
    activity.sync(SyncAdapter.SyncType.TimeEntries)
    activity.notifyChange(Contract.TimeUri)
  }
}
