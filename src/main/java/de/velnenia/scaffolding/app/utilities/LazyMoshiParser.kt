package de.velnenia.scaffolding.app.utilities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader

import timber.log.Timber

import kotlin.sequences.sequence

class LazyMoshiParser<T: Any> (val adapter: JsonAdapter<T>) {

    /**
     * <p>
     * Transform an input stream into a lazily processed sequence of instances of type T.
     * </p>
     * @param reader  of input byte stream
     * @return sequence of instances of type T
     */
    fun parse(reader: JsonReader) = sequence {

            // Nothing is read until the sequence is iterated. Any exception, including a null item
            // failing the !! below, is logged and ends the sequence early instead of propagating.
            // Items already yielded stay delivered.
            try {
                reader.beginArray()

                while (reader.hasNext()) {
                    yield (adapter.fromJson(reader)!!)
                }

                reader.endArray()

            } catch (e: Exception) {
                Timber.tag(JsonReader::class.java.simpleName).e("Unable to parse JSON-Array")
            }

        }
}
