package de.velnenia.scaffolding.app.utilities.extensions

import android.text.Spanned
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can

/**
 * Add a String if it's not blank
 *
 * Extension function for MutableList<String>
 */
fun MutableList<String>.addIfNotBlank(element: String) {
  // Strings made only of whitespace count as blank and are skipped.
  if (!element.isBlank()) add(element)
}

/**
 * Add a Spanned String if it's not blank Extension function for
 * MutableList<Spanned>
 */
fun MutableList<Spanned>.addIfNotBlank(element: Spanned) {
  if (!element.isBlank()) add(element)
}

/**
 * Add the element if it's not null.
 */
fun <T> MutableCollection<T>.addIfNotNull(element: T?) {
  if (element != null) add(element)
}

/**
 * Add the element if the given condition is true.
 */
fun <T> MutableCollection<T>.addIfCondition(element: T, predicate: Boolean) {
  if (predicate) add(element)
}

/**
 * Toggle a single Element in a List E.g.:
 * listOf("a").toggle("a") -> listOf() listOf("a").toggle("b") ->
 * listOf("a","b")
 */
fun <T> MutableCollection<T>.toggle(entry: T): MutableCollection<T> {
  // remove() drops only one occurrence, so a list holding duplicates keeps the rest.
  if (entry in this) remove(entry) else add(entry)
  return this
}

/**
 * Toggle a single Element in a Set.
 */
fun <T> MutableSet<T>.toggle(entry: T): MutableSet<T> {
  if (entry in this) remove(entry) else add(entry)
  return this
}

/**
 * Toggle a list of Elements.
 */
fun <T> MutableSet<T>.toggle(entries: List<T>): MutableSet<T> {
  // Each entry toggles on its own. A value listed twice is added and then removed again, leaving
  // the set unchanged.
  entries.forEach { this.toggle(it) }
  return this
}

/**
 * Returns a mutable copy of this map.
 */
fun <K, V> Map<K, V>.toMutableCopy(): HashMap<K, V> {
  // The result is a HashMap, so the source map's iteration order is not kept.
  return HashMap(this)
}

/**
 * Add element if the given permissions are granted.
 */
inline fun <T> MutableCollection<T>.addIfPermission(element: T, vararg permissions: Permission) {
  if (can(*permissions)) add(element)
}
