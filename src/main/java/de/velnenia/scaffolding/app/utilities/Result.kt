/*
 * Models an outcome as either Success holding a body or Error holding a message and an optional
 * exception. The factory of turns an ApiResponse into the matching case.
 */
package de.velnenia.scaffolding.app.utilities

import de.velnenia.scaffolding.app.rest.ApiResponse

sealed class Result<out T> {
	data class Success<out T>(val body: T) : Result<T>()
	/**
	 * Extends Result<Nothing>, so through the out variance one Error fits any Result<T>.
	 */
	data class Error(val message: String?, val exception: Exception? = null) : Result<Nothing>()

	val isSuccessful get() = this is Success

	companion object {
		fun <T> success(body: T): Success<T> {
			return Success(body)
		}

		fun error(message: String? = null): Error {
			return Error(message)
		}

		/**
		 * The message is null whenever the exception carries none.
		 */
		fun error(exception: Exception): Error {
			return Error(exception.message, exception)
		}

		fun <T> of(apiResponse: ApiResponse<T>): Result<T> {
			return when (apiResponse) {
				is ApiResponse.Success -> success(apiResponse.body)
				is ApiResponse.Error -> error(apiResponse.message)
			}
		}
	}
}
