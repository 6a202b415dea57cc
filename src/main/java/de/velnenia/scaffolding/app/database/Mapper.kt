package de.velnenia.scaffolding.app.database

/**
 * A response or payload that turns itself into the model the app stores or shows.
 */
interface Mapper<T> {
    fun mapped(): T
}
