/*
 * Joins strings with tildes and splits them back; blank text gives an empty list.
 */
package de.velnenia.scaffolding.app.features.availableActions.typeconverters

object StringListConverter {
    fun fromString(raw: String) = if (raw.isBlank()) emptyList() else raw.split("~")

    fun fromList(list: List<String>) = list.joinToString("~")
}
