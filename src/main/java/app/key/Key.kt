package app.key

import org.koin.core.qualifier.Qualifier

/** A key that names one of several definitions of the same type for Koin. */
interface Key : Qualifier
