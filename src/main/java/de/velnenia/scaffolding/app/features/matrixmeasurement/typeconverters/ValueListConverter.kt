/*
 * Base class for converters that store a List<T> as a JSON array string. Each subclass object
 * builds its Moshi instance from Fuel's defaultMoshi builder, along with a List<T> adapter, once,
 * and both methods reuse them.
 */
package de.velnenia.scaffolding.app.features.matrixmeasurement.typeconverters

import com.github.kittinunf.fuel.moshi.defaultMoshi
import com.squareup.moshi.Types
import java.lang.reflect.ParameterizedType

abstract class ValueListConverter<T>(private val clazz: Class<T>) {
    private val moshi = defaultMoshi.build()
    private val listMembers: ParameterizedType = Types.newParameterizedType(MutableList::class.java, clazz)
    private val adapter = moshi.adapter<List<T>>(listMembers)

    fun fromRawString(raw: String): List<T> {
        // A JSON literal null gives an empty list, while malformed JSON throws from the adapter.
        return adapter.fromJson(raw) ?: emptyList()
    }

    fun listToString(list: List<T>): String {
        return adapter.toJson(list)
    }

}
