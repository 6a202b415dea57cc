package de.velnenia.scaffolding.app.utilities.extensions

import io.realm.RealmList
import io.realm.RealmObject

/**
 * Checks whether the collection contains an item that matches the predicate.
 */
fun <T> Collection<T>.contains(predicate: (T) -> Boolean): Boolean {
    // A matching null element reads as not found, since find also returns null then.
    return find(predicate) != null
}

/**
 * Returns the number of elements in the collection or 0 if null.
 */
fun <T> Collection<T>?.countOrZero(): Int {
    return this?.count() ?: 0
}

/**
 * Returns true if the collection was not null and not empty.
 */
fun <T> Collection<T>?.isNotNullOrEmpty(): Boolean {
    return this != null && isNotEmpty()
}

/**
 * Returns null if the list is empty.
 */
fun <T> List<T>.orNullIfEmpty(): List<T>? {
    if (isEmpty())
        return null
    return this
}

/**
 * Zips two lists by iterating over them until both lists are consumed. So if one of the lists becomes empty, aka one
 * list runs out of elements, the default value will be taken instead.
 */
fun <T, U> zipAll(first: List<T>,
                  firstDefault: T,
                  second: List<U>,
                  secondDefault: U): List<Pair<T, U>> {
    val firstIterator = first.iterator()
    val secondIterator = second.iterator()

    // Runs until both are used up, so the result is as long as the longer list; e.g. [1,2,3] with
    // [a] and default x gives (1,a),(2,x),(3,x).
    val iterator = object: Iterator<Pair<T, U>> {
        override fun hasNext(): Boolean {
            return firstIterator.hasNext() || secondIterator.hasNext()
        }

        override fun next(): Pair<T, U> {
            return Pair(
                first = if (firstIterator.hasNext()) firstIterator.next() else firstDefault,
                second = if (secondIterator.hasNext()) secondIterator.next() else secondDefault
            )
        }
    }

    return iterator.asSequence().toList()
}

/**
 * Checks whether this collection contains at least one of the [elements].
 */
fun <T> Collection<T>.containsAny(vararg elements: T): Boolean {
    return any { elements.contains(it) }
}

/**
 * Groups the elements of this collection by the specified [keySelector] function.
 *
 * @param [keySelector] function that extracts a nullable key from an element
 * @return map of elements with keys grouped by the given selector
 */
fun <T, K> Iterable<T>.groupByNotNull(keySelector: (T) -> K?): Map<K, List<T>> {
    return groupInto(mutableMapOf(), keySelector)
}

/**
 * Groups the elements of this collection into[destination] by the specified [keySelector] function.
 *
 * @param [keySelector] function that extracts a nullable key from an element
 * @return map of elements with keys grouped by the given selector
 */
private fun <T, K, M : MutableMap<in K, MutableList<T>>> Iterable<T>.groupInto(destination: M, keySelector: (T) -> K?): M {
    forEach { element ->
        val key = keySelector(element) ?: return@forEach
        // Elements with a null key were skipped above; each key's list keeps element order.
        val list = destination.getOrPut(key) { mutableListOf() }
        list += element
    }
    return destination
}

fun <T, K> Iterable<T>.associateByNotNull(transform: (T) -> K?): Map<K, T> {
    // Null keys are dropped; on duplicate keys the later element wins, as toMap keeps the last
    // pair.
    return mapNotNull { transform(it)?.to(it) }.toMap()
}

fun <K, V> Iterable<K>.associateWithNotNull(transform: (K) -> V?): Map<K, V> {
    return mapNotNull { key -> transform(key)?.let { key.to(it) } }.toMap()
}

fun <T, K, V> Iterable<T>.associateNotNull(transform: (T) -> Pair<K?, V>): Map<K, V> {
    return mapNotNull { transform(it).let { (k, v) -> if (k == null) null else k to v } }.toMap()
}

fun <T> Collection<T>.indicesOf(other: Collection<T>): List<Int> {
    val indices = ArrayList<Int>(other.size)
    other.forEach {
        // Missing elements give -1 and duplicates give their first index, one entry per element of
        // other.
        indices += indexOf(it)
    }
    return indices
}

fun <T> MutableCollection<T>.addNotNull(element: T?) {
    if (element != null) {
        add(element)
    }
}

/**
 * Adds all elements of the [list] to this collection if the list exists.
 */
infix fun <T> MutableCollection<T>.addAllNotNull(list: List<T>?) {
    if (list != null) addAll(list)
}

/**
 * Pops all items in the receiver by adding them to the return value and clearing the receiver.
 */
fun <T> MutableCollection<T>.popAll(): List<T> {
    // The copy is taken before clearing, so the returned list keeps the items.
    val all = toList()
    clear()
    return all
}

/**
 * Checks whether two lists contain equal items.
 */
inline fun <reified T> contentEquals(a: Collection<T>?, b: Collection<T>?): Boolean {
    // A null collection compares equal to an empty one.
    val collectionA = a ?: listOf()
    val collectionB = b ?: listOf()
    // Compares element by element in iteration order; reified T is needed to build the arrays.
    return collectionA.toTypedArray().contentEquals(collectionB.toTypedArray())
}

/**
 * Converts this collection into a Realm list.
 */
fun <T> Collection<T>?.asRealmList(): RealmList<T> {
    val result = RealmList<T>()
    result.addAll(this ?: listOf())
    return result
}

/**
 * Converts this collection into a Realm list. This is a functional variant of [asRealmList].
 */
fun <T : RealmObject> Collection<T>?.toRealmList(): RealmList<T> = asRealmList()

/**
 * Filters the collection for any non blank Strings.
 */
fun Collection<String>.filterNotBlank(): List<String> {
    return filter { it.isNotBlank() }
}

/** [value] [times] times, e.g. the separators between joined parts. */
fun <T> duplicate(value: T, times: Int): List<T> = List(times) { value }
