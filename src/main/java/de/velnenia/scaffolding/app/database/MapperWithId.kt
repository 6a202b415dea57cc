package de.velnenia.scaffolding.app.database

/**
 * Like [Mapper], for children that take the id of the object they belong to.
 */
interface MapperWithId<T, ID> {
    fun mapped(id: ID): T
}
