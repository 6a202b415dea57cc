// Stand-in for fuel-moshi (com.github.kittinunf.fuel.moshi, not served by any registry): the
// Moshi builder the app builds its adapters from and a Fuel deserializer over a Moshi adapter,
// on top of the real Fuel 2.3.1 and Moshi 1.15, written from the app's callers.
package com.github.kittinunf.fuel.moshi

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * The builder for the app's Moshi instances. Classes with a generated adapter use it; other
 * Kotlin classes are read and written by reflection.
 */
val defaultMoshi: Moshi.Builder = Moshi.Builder().add(KotlinJsonAdapterFactory())

/** Reads a response body as JSON with [adapter]; a body that is JSON null gives no value. */
fun <T : Any> moshiDeserializerOf(adapter: JsonAdapter<T>): ResponseDeserializable<T> =
    object : ResponseDeserializable<T> {
        override fun deserialize(content: String): T? = adapter.fromJson(content)
    }
