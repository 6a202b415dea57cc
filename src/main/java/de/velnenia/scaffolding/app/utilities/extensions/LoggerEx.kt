/*
 * Logging helpers. derror reports a throwable to Analytics and lets the caller supply a fallback,
 * while the log functions forward to Timber, and their reified variants tag each message with the
 * receiver's compile-time class name.
 */
package de.velnenia.scaffolding.app.utilities.extensions

import de.velnenia.scaffolding.app.utilities.analytics.Analytics
import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.InvocationKind
import kotlin.contracts.contract
import timber.log.Timber

fun <T> derror(t: Throwable, onRelease: () -> T? = { null }): T? {
    Analytics.reportException(t)
    // Returns whatever onRelease gives, null by default, so callers can chain a fallback value.
    return onRelease()
}

fun derror(message: String) {
    Analytics.reportException(RuntimeException(message))
}

fun logDebug(message: String) { Timber.d(message) }
inline fun <reified T> T.logDebug(message: String) { Timber.tag(T::class.java.simpleName).d(message) }

fun logError(message: String) { Timber.e(message) }
inline fun <reified T> T.logError(message: String) { Timber.tag(T::class.java.simpleName).e(message) }

fun logInfo(message: String) { Timber.i(message) }
inline fun <reified T> T.logInfo(message: String) { Timber.tag(T::class.java.simpleName).i(message) }

fun logWarning(message: String) { Timber.w(message) }
inline fun <reified T> T.logWarning(message: String) { Timber.tag(T::class.java.simpleName).w(message) }

@OptIn(ExperimentalContracts::class)
infix fun Boolean.derrorIf(lazyThrowable: () -> Throwable) {
    contract {
        callsInPlace(lazyThrowable, InvocationKind.AT_MOST_ONCE)
    }
    if (this) derror<Any>(lazyThrowable())
}
