/*
 * Extension helpers for maps: range filtering on Int keys, list copies, conditional insert,
 * replace-all, toggling, and key~value string flattening.
 */
package de.velnenia.scaffolding.app.utilities.extensions

fun <V> Map<Int, V>.getInRange(keyRange: IntRange): List<V> {
    return filter { it.key in keyRange }.valueList()
}

inline fun <K, V> MutableMap<K, V>.putIfValueAbsent(key: K, value: V) {
    if (!containsKey(key)) {
        put(key, value)
    }
}

inline fun <K, V> Map<K, V>.toWorkData(): Array<String> {
    return map { (k, v) -> "$k~$v" }.toTypedArray()
}

inline fun <K, V> MutableMap<K, V>.updateWith(items: Map<K, V>) {
    clear()
    putAll(items)
}

fun <K, V> Map<K, V>.keyList(): List<K> = keys.toList()

/**
 * Yields the removed value if the key existed; otherwise put returns null because the key was
 * absent.
 */
inline fun <K, V> MutableMap<K, V>.toggle(key: K, value: V): V? {
    return if (containsKey(key))
        remove(key)
    else
        put(key, value)
}

fun <K, V> Map<K, V>.valueList(): List<V> = values.toList()
