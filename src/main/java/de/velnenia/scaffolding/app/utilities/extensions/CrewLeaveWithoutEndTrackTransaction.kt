/*
 * Does the same staff update as CrewLeaveTransaction: updateStaffActive for the entry's leader and
 * members with wo, on the constructor's realm.
 */
package de.velnenia.scaffolding.app.utilities.extensions

import de.velnenia.scaffolding.app.database.TeamEntry
import de.velnenia.scaffolding.app.database.updateStaffActive
import de.velnenia.scaffolding.app.prefs.ProjectWo
import io.realm.Realm

class CrewLeaveWithoutEndTrackTransaction(val realm: Realm,
                            val wo: ProjectWo,
                            val entry: TeamEntry) : Realm.Transaction {
  override fun execute(realm: Realm) {
    updateStaffActive(this.realm, wo, entry.getLeaderAndMembers())
  }
}
