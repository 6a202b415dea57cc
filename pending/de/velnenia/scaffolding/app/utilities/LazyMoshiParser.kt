package de.velnenia.scaffolding.app.utilities

import e8.f_2
import e8.i_2

import timber.log.Timber

import kotlin.sequences.sequence

private class LazyMoshiParser<T: Any> (val adapter: f_2<T>) {

    /**
     * <p>
     * Transform an input stream into a lazily processed sequence of instances of type T.
     * </p>
     * @param reader  of input byte stream
     * @return sequence of instances of type T
     */
    fun parse(reader: i_2) = sequence {

            // Nothing is read until the sequence is iterated. Any exception, including a null item
            // failing the !! below, is logged and ends the sequence early instead of propagating.
            // Items already yielded stay delivered.
            try {
                reader.a()

                while (reader.i()) {
                    yield (adapter.fromJson(reader)!!)
                }

                reader.e()

            } catch (e: Exception) {
                Timber.tag(i_2::class.java.simpleName).e("Unable to parse JSON-Array")
            }

        }
}
