/*
 * Maps RelType enum constants to and from their raw string form.
 */
package de.velnenia.scaffolding.app.features.entitystatus.typeconverters

import de.velnenia.scaffolding.app.database.documentation.RelType

object RelTypeConverter {

    fun fromRawString(value: String?): RelType? {
        // Null or unmatched input yields null.
        return RelType.values().find { it.rawType == value }
    }

    fun enumToString(type: RelType): String = type.rawType
}
