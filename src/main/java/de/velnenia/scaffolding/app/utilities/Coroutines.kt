package de.velnenia.scaffolding.app.utilities

import de.velnenia.scaffolding.app.utilities.analytics.Analytics
import logging.Log2
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private val DEFAULT_ERROR_HANDLER: (Throwable) -> Unit = { Analytics.reportException(it) }

/**
 * Waits until there is no new emission in given interval (300ms by default) before emitting the current value.
 * @param interval In milliseconds
 */
fun <T> debounce(interval: Long = 300L, scope: CoroutineScope, block: (T) -> Unit): (T) -> Unit {
    // Shared by all calls of the returned function. Each call cancels the pending job, so only a
    // value followed by a full quiet interval reaches block.
    var interceptor: Job? = null

    return { value: T ->
        interceptor?.cancel()

        interceptor = scope.launch {
            delay(interval)

            block(value)
            interceptor = null
        }
    }
}

/**
 * @param times How often it should be retried. Defaults to [Int.MAX_VALUE]
 * @param initialDelay how many millis to wait before the first retry
 * @param factor By how much the delay is multiplied on every retry. Defaults to [2.0]
 *
 * @return [T] The value of the block
 *
 * @throws [Exception] rethrows the last exception
 */
suspend fun <T> retry(
    times: Int = Int.MAX_VALUE,
    initialDelay: Long = 3_000,
    factor: Double = 2.0,
    block: suspend () -> T
): T {
    var currentDelay = initialDelay
    // Makes one attempt fewer than times with failures logged. The last attempt below lets its
    // exception escape, and times of 1 or less means a single unguarded attempt.
    repeat(times - 1) {
        try {
            return block()
        } catch (e: Exception) {
            Log2.logException(e)
        }
        delay(currentDelay)
        // With the defaults the waits are 3000, 6000, 12000 ms and so on.
        currentDelay = (currentDelay * factor).toLong()
    }
    return block() // last attempt
}

/**
 * Returns a Lazy, so the handler can be declared with by and is built on first use.
 */
fun exceptionHandler(onException: (Throwable) -> Unit = DEFAULT_ERROR_HANDLER) = lazy {
    CoroutineExceptionHandler { _, exception -> onException(exception) }
}
