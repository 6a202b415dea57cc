package de.velnenia.scaffolding.app.database

/**
 * Like [PostMapper], for responses that need a value of the request ([key]) the server does not
 * send back.
 */
interface PostMapperWithKey<T, K> {
    fun map(from: T, key: K): T
}
