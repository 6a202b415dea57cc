/*
 * Key built from a class's full name as given by Koin's getFullName.
 */
package app.key

import org.koin.ext.getFullName
import kotlin.reflect.KClass

class TypeKey(private val type: KClass<*>) : Key {
    /**
     * Computed once at construction and used for equality, hashing and printing.
     */
    override val value: String = type.getFullName()

    override fun equals(other: Any?) = when {
        this === other -> true
        // Requires the exact same runtime class before comparing names, so two separate TypeKeys
        // for one class are equal.
        other == null || this::class != other::class -> false
        else -> value == (other as TypeKey).value
    }

    override fun hashCode() = value.hashCode()

    /**
     * Prints in a quoted form, for example q:'pkg.Foo' for a class named pkg.Foo.
     */
    override fun toString() = "q:'$value'"
}
