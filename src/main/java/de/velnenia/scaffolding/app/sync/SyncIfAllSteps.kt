/*
 * Wraps sync operations as suspend extensions on SyncAdapter, each step delegating to one
 * network-layer function and passing back any result it gives.
 */
package de.velnenia.scaffolding.app.sync

import de.velnenia.scaffolding.app.database.BusinessUnitEntry
import de.velnenia.scaffolding.app.network.downloadAndPersistBusinessUnits
import de.velnenia.scaffolding.app.network.downloadAndPersistCodes
import de.velnenia.scaffolding.app.network.syncPermissionGroups
import de.velnenia.scaffolding.app.network.syncProfilePictures
import de.velnenia.scaffolding.app.prefs.Prefs

suspend fun SyncAdapter.permissionGroupsStep() {
    syncPermissionGroups()
}

//region normal steps
suspend fun SyncAdapter.profilePicturesStep() {
    // The profile picture sync gets the adapter's context and filesRepository and a one-element
    // array holding only Prefs.pnr.
    syncProfilePictures(context, filesRepository, longArrayOf(Prefs.pnr))
}

suspend fun SyncAdapter.codesStep(): Boolean {
    return downloadAndPersistCodes()
}

suspend fun SyncAdapter.businessUnitsStep(): List<BusinessUnitEntry> {
    return downloadAndPersistBusinessUnits()
}
//endregion
