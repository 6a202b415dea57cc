/*
 * Fetches every Android feedback issue, whatever its state, stores them in Realm and returns them.
 * A failed request or parse returns an empty list. Saving happens in its own transaction on the
 * default Realm instance, which is closed afterwards.
 */
package de.velnenia.scaffolding.app.network

import android.os.Looper

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.result.Result

import de.velnenia.scaffolding.app.database.FeedbackIssueEntry
import de.velnenia.scaffolding.app.utilities.awaitJson
import de.velnenia.scaffolding.app.utilities.analytics.Analytics

import io.realm.Realm

suspend fun downloadFeedbacksFromApi(): List<FeedbackIssueEntry> {
    val (_, response, result) = Fuel.get("feedbacks/android?state=all").awaitJson()

    if (response.isSuccessful && result is Result.Success) {
        val feedbacks = FeedbackIssueEntry.fromJson(result.get())

        // A call on the main thread is only reported to Analytics and is not prevented.
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            Analytics.reportException(IllegalStateException("Realm transaction on main-thread"))
        }
        Realm.getDefaultInstance().use { realm ->
            if (!realm.isInTransaction) {
                realm.executeTransaction {
                    realm.insertOrUpdate(feedbacks)
                }
            } else {
                // If a transaction is already open, nothing is saved, but the downloaded feedbacks
                // are still returned below.
                Analytics.reportException(IllegalStateException("Realm is already in write mode"))
            }
        }

        return feedbacks
    }

    return listOf()
}
