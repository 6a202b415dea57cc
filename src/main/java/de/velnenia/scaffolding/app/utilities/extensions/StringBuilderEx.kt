/*
 * Appends a value and a newline only when the value is non-null, and returns the builder for
 * chaining.
 */
package de.velnenia.scaffolding.app.utilities.extensions

fun StringBuilder.appendLineIfNotNull(value: Any?): StringBuilder {
    if (value != null) append(value).appendLine()
    return this
}
