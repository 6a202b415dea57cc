/*
 * Downloads scoreboard data for one server day, either the list or the details for one pnr, and
 * replaces the matching local Realm records with the fresh copies. Both functions make a blocking
 * HTTP call, report to Analytics when they run on the main thread or when the Realm is already in
 * a transaction, and in that second case skip the save but still return the parsed items. A failed
 * request returns an empty list and leaves the store unchanged.
 */
package de.velnenia.scaffolding.app.network

import android.os.Looper
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.fuel.json.responseJson
import com.github.kittinunf.result.Result
import de.velnenia.scaffolding.app.database.ScoreboardDetailEntry
import de.velnenia.scaffolding.app.database.ScoreboardListEntry
import de.velnenia.scaffolding.app.utilities.DisplayOption
import de.velnenia.scaffolding.app.utilities.analytics.Analytics
import de.velnenia.scaffolding.app.utilities.convert
import de.velnenia.scaffolding.app.utilities.extensions.toArrayWithJsonObjects
import io.realm.Realm
import org.joda.time.DateTime

public fun syncScoreboardDetailsForDateAndPnr(date: DateTime, pnr: Long): List<ScoreboardDetailEntry> {
    val day = date.convert(DisplayOption.ServerDay)
    // date and to_date are set to the same day, so the requested range covers that single day.
    val path = "reports/scoreboard/${pnr}/?date=${day}&to_date=${day}"
    val (_, response, result) = Fuel.get(path).responseJson()

    return if (response.isSuccessful && result is Result.Success) {
        val items = result.value.toArrayWithJsonObjects().map { ScoreboardDetailEntry.fromJson(it, pnr) }
        // The main-thread check only reports; the write below still runs on the current thread.
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            Analytics.reportException(IllegalStateException("Realm transaction on main-thread"))
        }

        Realm.getDefaultInstance().use { realm ->
            if (!realm.isInTransaction) {
                realm.executeTransaction {
                    // Each item removes its stored counterpart through deleteFromRealm before all
                    // items are copied in; both steps share one transaction, so the day's records
                    // are replaced as a whole.
                    items.forEach { it.deleteFromRealm(realm) }
                    realm.copyToRealm(items)
                }
            } else {
                Analytics.reportException(IllegalStateException("Realm is already in write mode"))
            }
        }

        items
    } else {
        listOf()
    }
}

/**
 * Same flow as the detail sync, for the day's list entries, with no pnr in the path.
 */
public fun syncScoreboardForDate(date: DateTime): List<ScoreboardListEntry> {
    val day = date.convert(DisplayOption.ServerDay)
    val path = "reports/scoreboard?date=${day}&to_date=${day}"
    val (_, response, result) = Fuel.get(path).responseJson()

    return if (response.isSuccessful && result is Result.Success) {
        val entries = result.value.toArrayWithJsonObjects().map { ScoreboardListEntry.fromJson(it) }
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            Analytics.reportException(IllegalStateException("Realm transaction on main-thread"))
        }

        Realm.getDefaultInstance().use { realm ->
            if (!realm.isInTransaction) {
                realm.executeTransaction {
                    entries.forEach { it.deleteFromRealm(realm) }
                    realm.copyToRealm(entries)
                }
            } else {
                Analytics.reportException(IllegalStateException("Realm is already in write mode"))
            }
        }

        entries
    } else {
        listOf()
    }
}
