/*
 * Realm queries over VehicleStateEntry that find the newest parent state of a working order and
 * pick the next free uid.
 */
@file:JvmName("VehicleStateEntryKt")

package de.velnenia.scaffolding.app.database.vehicles

import de.velnenia.scaffolding.app.utilities.extensions.awaitFirst
import de.velnenia.scaffolding.app.utilities.extensions.copyFromRealm

import io.realm.Realm
import io.realm.Sort

/**
 * Newest means highest uid, which matches the uid ordering VehicleStateEntry uses for its own
 * parent lookup.
 */
suspend fun Realm.getLastParentStateForWo(projectNo: Int, workingOrderNo: Int): VehicleStateEntry? {
    return this
        .where(VehicleStateEntry::class.java)
        .equalTo(VehicleStateEntry::isParentState.name, true)
        .equalTo(VehicleStateEntry::project.name, projectNo)
        .equalTo(VehicleStateEntry::workingOrder.name, workingOrderNo)
        .sort(VehicleStateEntry::uid.name, Sort.DESCENDING)
        .awaitFirst()
}

/**
 * An empty table gives 0; if the highest stored uid is 41, the result is 42.
 */
fun Realm.getUidForNewEntry() : Long =
    this
        .where(VehicleStateEntry::class.java)
        .sort(VehicleStateEntry::uid.name, Sort.DESCENDING)
        .findAll()
        .copyFromRealm()
        .firstOrNull()?.let { it.uid + 1L } ?: 0L
