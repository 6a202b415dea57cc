/*
 * The first read of contentIfNotHandled returns the value and later reads return null, while
 * peekContent always returns it.
 */
package de.velnenia.scaffolding.app.utilities

/**
 * Wrapper for content that should be handled only once.
 */
open class Event<out T>(private val content: T) {

    private var contentHandled = false

    val hasBeenHandled: Boolean
        get() = contentHandled

    val contentIfNotHandled: T?
        get() {
            return if (contentHandled) null
            else {
                // The flag is set before returning, so the very next read already sees it handled.
                contentHandled = true
                content
            }
        }

    fun peekContent(): T = content
}
