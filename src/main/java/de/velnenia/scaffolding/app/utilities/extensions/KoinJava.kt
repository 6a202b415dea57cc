/*
 * Lets Java callers get a lazily resolved Koin dependency from a given scope, with an optional
 * qualifier and parameters.
 */
package de.velnenia.scaffolding.app.utilities.extensions

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

object KoinJava {
    @JvmOverloads
    @JvmStatic
    fun <T: Any> inject(
        clazz :Class<*>,
        scope :Scope,
        c :Qualifier?=null,
        parameters :(()->ParametersHolder)?=null) :Lazy<T> {
        // The scope lookup runs under a lock on the first read of value, and later reads reuse
        // that same instance.
        return lazy(LazyThreadSafetyMode.SYNCHRONIZED) { scope.get(clazz.kotlin, c, parameters) }
    }
}
