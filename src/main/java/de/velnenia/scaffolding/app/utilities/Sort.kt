/*
 * Filters lists by case-insensitive substring search over a text form of each item, either at
 * once, after a delay or in a coroutine off the main thread. The delayed forms cancel the pending
 * timer on each new query, so only the last query within the delay is filtered.
 */
package de.velnenia.scaffolding.app.utilities

import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

const val SearchViewDelayMs = 250L

/**
 * Joins the non-blank parts one per line, e.g. ("Anna", null, " ", "Box 7") keeps only Anna and
 * Box 7.
 */
fun buildSearchString(vararg parts: String?): StringBuilder {
    val builder = StringBuilder()
    for (part in parts) {
        if (part.isNullOrBlank()) {
            continue
        }
        builder.appendLine(part)
    }
    builder.trimEnd()
    return builder
}

@Deprecated("Use filterBySearchPredicate instead")
inline fun <T> List<T>.filterBySearch(query: String, repr: T.() -> StringBuilder): List<T> =
    filter { it.repr().contains(query, true) }

/**
 * Apply a delayed filtering operation.
 */
inline fun <T> List<T>.filterBySearchDelayed(query: String, timer: SearchViewTimer, crossinline repr: T.() -> StringBuilder, crossinline afterSort: (List<T>) -> Unit) {
    timer.t.cancel()
    // A cancelled Timer cannot schedule again, so a new one replaces it.
    timer.t = Timer()
    timer.t.schedule(object : TimerTask() {
        override fun run() {
            val filtered = filter { it.repr().contains(query, true) }
            // Runs on the timer's background thread, not on the UI thread.
            afterSort(filtered)
        }
    }, SearchViewDelayMs)
}

inline fun filterDelayed(query: String, timer: SearchViewTimer, delay: Long = SearchViewDelayMs, crossinline doFilter: (String) -> Unit) {
    timer.t.cancel()
    timer.t = Timer()
    timer.t.schedule(object : TimerTask() {
        override fun run() {
            doFilter(query)
        }
    }, delay)
}

/**
 * Suspendable version of the filtering operation.
 */
suspend inline fun <T> List<T>.filterBySearchAwait(filterString: String, crossinline repr: T.() -> StringBuilder): List<T> = withContext(Dispatchers.Default) {
    // A blank filter returns the receiver list itself, unfiltered.
    if (filterString.isBlank()) this@filterBySearchAwait else filter { it.repr().contains(filterString, true) }
}
