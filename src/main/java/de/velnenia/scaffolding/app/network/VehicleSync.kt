/*
 * Pushes locally stored vehicle states not yet marked synced to the backend, one at a time in
 * ascending uid order. Each state picks its endpoint and JSON form from its parent and acquire
 * flags. A successful reply supplies ids that are written onto the state's vehicles as trip ids
 * before the state is marked synced and saved to Realm. Syncing stops at the first state that
 * fails, leaving it and all later states unsynced for a later run.
 */
package de.velnenia.scaffolding.app.network

import timber.log.Timber
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.result.Result

import de.velnenia.scaffolding.app.database.vehicles.VehicleStateEntry
import de.velnenia.scaffolding.app.utilities.awaitJson
import de.velnenia.scaffolding.app.utilities.body
import de.velnenia.scaffolding.app.utilities.extensions.awaitAll
import de.velnenia.scaffolding.app.utilities.extensions.inRealmAwait
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAwait
import de.velnenia.scaffolding.app.utilities.extensions.logDebug
import de.velnenia.scaffolding.app.utilities.extensions.objSafe
import de.velnenia.scaffolding.app.utilities.extensions.toLongList

import io.realm.Realm
import io.realm.Sort

/**
 * Parent states post to the use path when acquiring and to the plain state path otherwise; every
 * non-parent state posts GPS data.
 */
private fun VehicleStateEntry.stateUrlPath() = if (isParentState) {
  if (isAcquireState) {
    "v2/vehicles/state/use"
  } else {
    "v2/vehicles/state"
  }
} else {
  "v2/vehicles/state/gps"
}

private suspend fun Realm.findUnsyncedStates(): List<VehicleStateEntry> =
    where(VehicleStateEntry::class.java)
        .equalTo(VehicleStateEntry::synced.name, false)
        .sort("uid", Sort.ASCENDING)
        .awaitAll()

suspend fun VehicleStateEntry.postVehicleState(realm: Realm): Boolean {
  val (_, response, result) = Fuel.post(stateUrlPath())
      .body(if (isParentState) toJson() else toJsonGps())
      .awaitJson()
  // A non-success status or a failed parse counts as failure and leaves the state unsynced.
  if (!response.isSuccessful || result !is Result.Success) return false
  val json = result.value.objSafe()
  // Plain parent states get a list of ids back, all others a single id
  val ids: List<Long> = if (isParentState && !isAcquireState) {
    json?.optJSONArray("ids")?.toLongList() ?: emptyList()
  } else {
    // If json is null, this list is empty, and the state is treated as failed below.
    listOfNotNull(json?.optLong("id"))
  }
  if (ids.isEmpty()) {
    Timber.e("No id returned from API")
    return false
  }
  // Ids go to vehicles by position, so the first vehicle gets ids[0], the second ids[1], and so
  // on; the reply needs at least as many ids as there are vehicles.
  vehicles.forEachIndexed { index, vehicle ->
    vehicle.tripId = ids[index]
  }
  // The flag is set only after the trip ids are assigned, and it is then saved so
  // findUnsyncedStates skips this state next time.
  synced = true
  insertOrUpdateAwait(realm)
  return true
}

suspend fun syncVehicleStates() {
  inRealmAwait { realm ->
    val states = realm.findUnsyncedStates()
    // all stops at the first false, so later states wait for the next call; an empty list counts
    // as success.
    states.all { state -> state.postVehicleState(realm) }.also { wasSuccessful ->
      if (!wasSuccessful) logDebug("Could not sync all VehicleStateEntries")
    }
  }
}
