/*
 * Converts Long lists to and from tilde-joined text, dropping unparsable entries.
 */
package de.velnenia.scaffolding.app.features.availableActions.typeconverters

object LongListConverter {
    fun fromString(raw: String) = raw.split("~").mapNotNull { it.toLongOrNull() }

    fun fromList(list: List<Long>) = list.joinToString("~")
}
