/*
 * Converts UUIDs to their string form and back, passing null strings through as null.
 */
package de.velnenia.scaffolding.app.database

import java.util.UUID

object UUIDTypeConverter {
    fun fromRawString(value: String?): UUID? {
        return if (value != null) UUID.fromString(value) else null
    }

    fun uuidToString(uuid: UUID) = uuid.toString()

}
