/*
 * Top-level suspend functions for the working-order endpoints, built on Fuel: one posts a finished
 * status and turns the HTTP result into an ApiResponse, two fetch a list, map each element and
 * write the array through one DAO update, and one hands work to WorkingOrderDownloadPersistWorker.
 */
package de.velnenia.scaffolding.app.network

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.salomonbrys.kotson.jsonObject

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.WorkingOrderEntryApiState
import de.velnenia.scaffolding.app.database.workingordercolorindicator.WOColorIndicatorDao
import de.velnenia.scaffolding.app.database.workingordercolorindicator.WOColorIndicatorMapper
import de.velnenia.scaffolding.app.database.workingorderfilter.WorkingOrderFilterDao
import de.velnenia.scaffolding.app.database.workingorderfilter.WorkingOrderFilterMapper
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.provider.Contract
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.sync.SyncAdapter
import de.velnenia.scaffolding.app.utilities.awaitJson
import de.velnenia.scaffolding.app.utilities.awaitListOf
import de.velnenia.scaffolding.app.utilities.body
import de.velnenia.scaffolding.app.utilities.notifyChange
import de.velnenia.scaffolding.app.workers.WorkingOrderDownloadPersistWorker

/**
 * Sends the finished status for the order given by ktr and aanr along with Prefs.pnr; createdAt
 * goes out unchanged as a string.
 */
suspend fun finishWorkingOrderAwait(ktr: Long, aanr: Long, createdAt: String): ApiResponse<Int> {
    val result =
        Fuel.post("workingorders/status")
            .body(
                jsonObject(
                    "pnr" to Prefs.pnr,
                    "ktr" to ktr,
                    "aanr" to aanr,
                    "status" to WorkingOrderEntryApiState.finished.constant,
                    "comment" to "Finished via Android app",
                    "createdAt" to createdAt
                )
            )
            .awaitJson()

    // Only the response's success flag decides the outcome; a failure keeps the HTTP status code,
    // such as 500, next to the error string.
    return if (result.second.isSuccessful) ApiResponse.success(R.string.finishedWO)
    else ApiResponse.error(R.string.couldNotFinishWO, result.second.statusCode)
}

/**
 * Each mapper gets its position in the server list, so the first element is mapped with index 0.
 */
suspend fun syncWorkingOrderColorIndicator(adapter: SyncAdapter) {
    // awaitListOf yields null when the request fails; nothing is stored or notified then
    (Fuel.get("workingorders/colorIndicationLogic")
        .awaitListOf<WOColorIndicatorMapper>() ?: return)
        .mapIndexed { index, mapper -> mapper.mapWithIndex(index) }
        .toTypedArray()
        .let { WOColorIndicatorDao.update(*it) }

    // Notifying only after the update lets observers read the stored rows.
    adapter.context.notifyChange(Contract.ColorIndicatorUri)
}

/**
 * Same fetch, map and update path as the color indicators, but with no index and no change
 * notification.
 */
suspend fun syncWorkingOrderFilters() {
    (Fuel.get("workingorders/filters")
        .awaitListOf<WorkingOrderFilterMapper>() ?: return)
        .map { it.mapped() }
        .toTypedArray()
        .let { WorkingOrderFilterDao.update(*it) }
}

suspend fun downloadPersistWorkingOrders(adapter: SyncAdapter) {
    // No download or persist happens in this function itself.
    WorkingOrderDownloadPersistWorker.setUpWorkManager()
}
