/*
 * A Realm transaction that sets the work order's active staff to the team entry's leader and
 * members.
 */
package de.velnenia.scaffolding.app.utilities.extensions

import de.velnenia.scaffolding.app.database.TeamEntry
import de.velnenia.scaffolding.app.database.updateStaffActive
import de.velnenia.scaffolding.app.prefs.ProjectWo
import io.realm.Realm

class StaffActiveTransaction(
    private val realm: Realm,
    private val wo: ProjectWo,
    private val entry: TeamEntry,
) : Realm.Transaction {
    /**
     * Writes through the realm given at construction, not the one passed to execute.
     */
    override fun execute(realm: Realm) {
        updateStaffActive(
            realm = this.realm,
            projectWo = wo,
            staffActive = entry.getLeaderAndMembers(),
        )
    }
}
