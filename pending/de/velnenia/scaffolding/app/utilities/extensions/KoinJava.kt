package de.velnenia.scaffolding.app.utilities.extensions

import ee.c_2

object KoinJava {
    @JvmOverloads
    @JvmStatic
    fun <T: Any> inject(
        clazz :Class<*>,
        scope :ee.a_2,
        c :ce.a_2?=null,
        parameters :(()->be.a_2)?=null) :Lazy<T> {
        // Resolution runs once, on first access, even when several threads read the value.
        return lazy(LazyThreadSafetyMode.SYNCHRONIZED) { c_2.a(scope, clazz,c, parameters) }
    }
}
