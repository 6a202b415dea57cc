package de.velnenia.scaffolding.app.database

/**
 * Like [Mapper], for responses that need two values from the caller to become the stored model.
 */
interface MapperWithTwoArgs<A, B, T> {
    fun mapped(first: A, second: B): T
}
