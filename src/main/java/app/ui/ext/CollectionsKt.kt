/*
 * Collection helpers that skip nulls when adding or building maps, and that match cell position
 * keys against anchor and marker keys by row/column and position.
 */
package app.ui.ext

import app.grid.AnchorKey
import app.grid.CellPositionKey
import app.grid.MarkerKey

fun <T> MutableCollection<T>.addIfNotNull(elem: T?) = apply {
    if (elem != null) {
        add(elem)
    }
}

fun <K, V, T> Collection<T>.associateNotNull(
    transform: (T) -> Pair<K, V?>,
): Map<K, V> {
    val result = mutableMapOf<K, V>()
    for (elem in this) {
        val (key, value) = transform(elem)
        if (value != null) {
            // Null values are dropped and a repeated key keeps the later non-null value, e.g. [a
            // to 1, a to null, b to 2] gives {a=1, b=2}.
            result[key] = value
        }
    }
    return result
}

/**
 * Compares the anchor side as a border decoration here, while the reversed form compares position
 * directly.
 */
fun List<CellPositionKey>.containsMatch(other: AnchorKey): Boolean = any {
    it.rowColumn == other.rowColumn &&
        it.position == other.position.toCellState()
}

fun List<CellPositionKey>.containsMatchReversed(other: MarkerKey) = any {
    it.rowColumn == other.rowColumn &&
        it.position == other.position
}
