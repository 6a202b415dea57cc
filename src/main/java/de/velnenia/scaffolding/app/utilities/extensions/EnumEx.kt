/*
 * Generic helpers that pick a random enum constant or look one up by name or predicate.
 */
package de.velnenia.scaffolding.app.utilities.extensions

/**
 * random() throws NoSuchElementException when every constant is excluded.
 */
inline fun <reified T : Enum<T>> randomEnumValue(vararg exclude: T): T =
    enumValues<T>().filterNot { exclude.contains(it) }.random()

inline fun <reified T : Enum<T>> randomEnumValue(exclude: T): T =
    randomEnumValue(*arrayOf(exclude))

/**
 * A null or unknown name matches no constant and yields null.
 */
inline fun <reified T : Enum<T>> enumValueOrNull(name: String?): T? =
    enumValues<T>().find { it.name == name }

inline fun <reified T : Enum<T>> enumValueOrNull(predicate: (T) -> Boolean): T? =
    enumValues<T>().find(predicate)

/** Makes a `when` used as a statement exhaustive: `when (x) { … }.exhaustive`. */
val <T> T.exhaustive: T
    get() = this
