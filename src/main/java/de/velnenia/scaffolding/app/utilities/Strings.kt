package de.velnenia.scaffolding.app.utilities

import de.velnenia.scaffolding.app.utilities.extensions.duplicate

/**
 * Join a list of strings with the same separator, eg "Jibby, Jabby, Jobby, so I am joining using ','"
 */
fun joinStringParts(
    parts: List<String>,
    separator: String
): String {
    // Three parts with "," yield two "," separators, meeting the one-fewer rule checked below.
    return joinStringParts(parts, duplicate(
        separator,
        parts.size - 1)
    )
}

/**
 * Join a list of strings with different separators that depend on the part position, eg [Jibby, so I am joining using '--', Joby] joined by ['--', ' '] should result in "Jibby--so I am joining using '--' Joby"
 */
fun joinStringParts(
    parts: List<String>,
    separators: List<String>
): String {
    // An empty parts list with no separators also throws, since 0 is not 1.
    if (parts.size != separators.size + 1) {
        throw IllegalArgumentException("You need one separator less than the amount of parts!")
    }

    val trimmedParts = parts.map { it.trim() }

    var result = ""
    trimmedParts.forEachIndexed { index, s ->
        if (s.isNotBlank()) {
            result += s
            // Adds the separator only if a later part is non-blank, so blank parts drop out with
            // no doubled or trailing separator: ["a", " ", "b"] with [",", ";"] gives "a,b".
            if (index + 1 < trimmedParts.size && trimmedParts.subList(
                    index + 1,
                    trimmedParts.size
                ).joinToString("").isNotBlank()
            ) {
                result += separators[index]
            }
        }
    }

    return result.trim()
}

/**
 * Appends the separator and the value if the value is not null.
 */
fun String.appendIfNotNull(value: Any?, separator: Char = ' '): String {
    return if (value != null) this + separator + value else this
}

/**
 * Returns null if this string is blank, otherwise the string itself.
 */
fun String.orNullIfBlank(): String? {
    return if (isBlank()) null else this
}

/**
 * Returns null if this string is empty, otherwise the string itself.
 */
fun String.orNullIfEmpty(): String? {
    return if (isEmpty()) null else this
}

/**
 * Returns an empty string if this string is the literal "null".
 */
fun String.toEmptyStringIfNull(): String {
    // Only the exact lowercase literal matches; " null" or "NULL" stay unchanged.
    return if (this == "null") "" else this
}
