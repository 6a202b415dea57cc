package de.velnenia.scaffolding.app.database

/**
 * A POST response that writes what the server answered into the local model it was sent from.
 */
interface PostMapper<T> {
    fun map(from: T): T
}
