/*
 * Writes one parent acquire vehicle state per team resource in a single Realm transaction, all
 * sharing the given project, working order and UTC event time.
 */
package de.velnenia.scaffolding.app.database

import de.velnenia.scaffolding.app.database.vehicles.VehicleInfoEntry
import de.velnenia.scaffolding.app.database.vehicles.VehicleStateEntry
import de.velnenia.scaffolding.app.database.vehicles.getUidForNewEntry
import de.velnenia.scaffolding.app.utilities.toUtc
import io.realm.Realm
import io.realm.RealmList
import org.joda.time.DateTime

class VehicleStatesTransaction(val entry: TeamEntry, val project: Int,
                               val wo: Int, val time: DateTime) : Realm.Transaction {
    override fun execute(realm: Realm) {
        // The base uid is fetched once, and entries take consecutive uids from it, so base 10 with
        // three resources gives 10, 11 and 12.
        val uid = realm.getUidForNewEntry()
        realm.copyToRealm(entry.resources.mapIndexed { index, resourceEntry ->
            VehicleStateEntry().apply {
                this.uid = uid + index
                this.project = this@VehicleStatesTransaction.project
                this.workingOrder = wo
                eventTime = time.toUtc()
                isParentState = true
                isAcquireState = true
                vehicles = RealmList(
                        VehicleInfoEntry().apply {
                            // A resource without an owner throws here, which aborts the whole
                            // transaction.
                            employeeNo = resourceEntry.owner!!
                            resourceId = resourceEntry.resourceId
                        })
            }
        })
    }
}
