package de.velnenia.scaffolding.app.database

import de.velnenia.scaffolding.app.database.documentation.RelKeys

/**
 * Like [Mapper], for responses that take the relation keys of the object they belong to.
 */
interface MapperWithKeys<T> {
    fun mapped(keys: RelKeys): T
}
