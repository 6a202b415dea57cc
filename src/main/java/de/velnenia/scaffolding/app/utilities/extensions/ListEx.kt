/*
 * Collection helpers for key-based membership tests, repetition, index lookups, ordering by a
 * reference list and turning lists into display values. Each function is a standalone extension,
 * and the index lookups pass the -1 not-found result through orNullIf(-1).
 */
package de.velnenia.scaffolding.app.utilities.extensions

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.ui.dialogs.SearchableItem

/**
 * Two items match when the selector gives equal keys, so items compared by an id count as present
 * even if their other fields differ.
 */
inline fun <T, K> Iterable<T>.contains(other: T, selector: (T) -> K): Boolean {
    return indexOfFirst { selector(it) == selector(other) } != -1
}

fun <T> List<T>.containsAny(other: List<T>): Boolean {
    return other.any { contains(it) }
}

fun <T> List<T>.containsNoneOf(other: List<T>): Boolean {
    return !containsAny(other)
}

/**
 * Repeats the same reference count times, so a count of zero or less gives an empty list.
 */
fun <T> T.duplicate(count: Int): List<T> {
    return mutableListOf<T>().also { dupList -> for (i in 0 until count) dupList.add(this) }.toList()
}

inline fun <reified A, reified B> List<Pair<*, *>>.filterIsPairInstance(): List<Pair<A, B>> {
    return filter { it.first is A && it.second is B }.map { it.first as A to it.second as B }
}

fun <T> List<T>.forEachApply(block: T.() -> Unit) {
    // Null elements are skipped, so block only runs on non-null items.
    forEach { it?.let { item -> item.block() } }
}

fun List<String>.formattedWithCount(allRes: Int = R.string.all): String {
    return when (size) {
        // An empty list shows the allRes string instead of a count; for example, [a, b] becomes "2
        // - a, b".
        0    -> allRes.getAppString()
        else -> "$size - ${joinToString(", ")}"
    }
}

fun <T> List<T>.indexOfFirstOrNull(predicate: (T) -> Boolean): Int? {
    return indexOfFirst(predicate).orNullIf(-1)
}

inline fun List<String>.toSearchableItems(): List<SearchableItem<String>> {
    return map { SearchableItem(it, it) }
}

inline fun <T> MutableCollection<T>.update(new: List<T>) {
    clear()
    addAll(new)
}

fun <T> List<T>.indexOrNull(predicate: (T) -> Boolean): Int? {
    return indexOfFirst(predicate).orNullIf(-1)
}

fun <T> List<T>.indexOrNull(other: T): Int? {
    return indexOf(other).orNullIf(-1)
}

fun <T> List<T>.duplicate(count: Int): List<T> {
    return mutableListOf<T>().also { dupList -> for (i in 0 until count) dupList.addAll(this) }.toList()
}

fun <T> List<T>.reversedIf(reversed: Boolean): List<T> {
    return if (reversed) reversed() else this
}

fun <T> List<T>.sortedBy(other: List<T>): List<T> {
    // Items missing from other get the key other.size, so they sort after the listed ones and keep
    // their original order because the sort is stable; for example, other [b, a] turns [a, c, b]
    // into [b, a, c].
    return sortedBy { other.indexOrNull(it) ?: other.size }
}
