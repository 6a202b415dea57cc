/*
 * Wraps an API call result as either Success with a body or Error with a message, an optional
 * status code and an optional exception; the companion builds either one.
 */
package de.velnenia.scaffolding.app.rest

import de.velnenia.scaffolding.app.utilities.extensions.getAppString

sealed class ApiResponse<out T> {
    data class Success<out T>(val body: T) : ApiResponse<T>()

    data class Error<out T>(
        val message: String,
        val responseCode: Int? = null,
        val exception: Throwable? = null
    ) : ApiResponse<T>()

    companion object {
        fun <T> success(body: T): Success<T> = Success(body)

        /**
         * A null value becomes an Error with an empty message and no code or exception.
         */
        fun <T> of(value: T?): ApiResponse<T> = value?.let { success(it) } ?: error()

        fun <T> error(message: String = "", responseCode: Int? = null, exception: Throwable? = null): Error<T> =
                Error(message, responseCode, exception)

        fun <T> error(message: Int, responseCode: Int? = null, exception: Throwable? = null): Error<T> =
                Error(getAppString(message), responseCode, exception)
    }

    fun isSuccessful(): Boolean = this is Success

    val bodyOrNull: T?
        get() = (this as? Success<T>)?.body
}
