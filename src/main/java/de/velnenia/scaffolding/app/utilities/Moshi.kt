/*
 * Helpers for streaming JSON with Moshi's JsonReader and for plugging a Moshi-backed sequence
 * parser into Fuel responses.
 */
package de.velnenia.scaffolding.app.utilities

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.github.kittinunf.fuel.moshi.defaultMoshi
import com.squareup.moshi.JsonReader
import java.io.InputStream
import logging.Log2
import okio.buffer
import okio.source

/**
 * Calls body once per remaining element, so body must consume exactly one element or the loop
 * never ends; any exception is logged and swallowed, leaving the reader wherever it stopped.
 */
fun JsonReader.readArray(body: () -> Unit) = try {
    this.beginArray()

    while (this.hasNext()) {
        body()
    }

    this.endArray()
} catch (ex: Exception) {
    Log2.tag(JsonReader::class.java.simpleName).i("Unable to parse JSON-Array")
}

fun <T : Any> lazyMoshiOf(clazz: Class<T>): ResponseDeserializable<Sequence<T>> {
    return object : ResponseDeserializable<Sequence<T>> {
        @Suppress("DeferredResultUnused", "OPT_IN_USAGE")
        override fun deserialize(inputStream: InputStream): Sequence<T> {
            val adapter = defaultMoshi.build().adapter(clazz)
            val parser = LazyMoshiParser(adapter)
            val reader = JsonReader.of(inputStream.source().buffer())

            return parser.parse(reader)
        }
    }
}
