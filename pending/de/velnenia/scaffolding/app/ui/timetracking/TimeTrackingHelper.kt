package de.velnenia.scaffolding.app.ui.timetracking

import de.velnenia.scaffolding.app.database.PrincipalEntry
import de.velnenia.scaffolding.app.database.TimeTrackEvent
import de.velnenia.scaffolding.app.database.TimeTrackEventState
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableEntity
import io.realm.Realm
import io.realm.kotlin.where
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Suspends until the async transaction commits or fails. If no PrincipalEntry matches the current
 * principal and externalUrl, nothing is written and it still resumes normally.
 */
suspend fun Realm.persistLastPnr() = suspendCancellableCoroutine<Unit> { continuation ->
    executeTransactionAsync({
        with(it!!) {
            where<PrincipalEntry>().equalTo("principal", Prefs.principal).equalTo("externalUrl", Prefs.externalUrl).findFirst()?.lastPnr = Prefs.pnr
        }
    }, {
        continuation.resume(Unit)
    }, {
        continuation.resumeWithException(it)
    })
}

suspend fun Realm.createFakeTimeTrackEvent(timestamp: String, bookableEntity: BookableEntity) = suspendCancellableCoroutine<Unit> { continuation ->
    executeTransactionAsync({
        TimeTrackEvent().also {
            it.timestamp = timestamp
            // toInt throws on a non-numeric ktr or aanr. The transaction is then rolled back and
            // the caller resumes with that exception.
            it.project = bookableEntity.ktr.toInt()
            it.wo = bookableEntity.aanr.toInt()
            it.task = "-FAKED"
            it.stateEnum = TimeTrackEventState.End
            it.synced = true
        }.let(it!!::insert)
    }, {
        continuation.resume(Unit)
    }, {
        continuation.resumeWithException(it)
    })
}
