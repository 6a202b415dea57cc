/*
 * Builders that merge several LiveData sources into one, and that map values through suspend
 * functions on top of switchMap and the liveData builder.
 */
package de.velnenia.scaffolding.app.utilities.extensions

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.liveData

fun <T> combinedLiveDataOf(vararg sources: LiveData<List<T>>): LiveData<List<T>> {
    // Keyed by source index, and each emission replaces that source's part. The map keeps
    // first-emission order, so the flattened result follows which source emitted first, not the
    // vararg order, and sources that never emitted add nothing.
    val partsMap = mutableMapOf<Int, List<T>>()
    return MediatorLiveData<List<T>>().apply {
        fun MutableMap<Int, List<T>>.publishCombinedPart(key: Int, values: List<T>) {
            put(key, values)
            setValue(partsMap.values.flatten())
        }

        sources.forEachIndexed { index, source ->
            addSource(source) { partsMap.publishCombinedPart(index, it) }
        }
    }
}

fun <T> mediatorLiveDataOf(vararg sources: LiveData<T>): MediatorLiveData<T> {
    fun MediatorLiveData<T>.publishValue(value: T) {
        setValue(value)
    }

    return MediatorLiveData<T>().apply {
        // Values from every source are forwarded unchanged, so whichever source emitted last sets
        // the value.
        sources.forEach {
            addSource(it) { publishValue(it) }
        }
    }
}

fun LiveData<Boolean>?.getBoolValue(): Boolean {
    // Both a null LiveData and a null value give false.
    return this?.value == true
}

infix fun <T, O> LiveData<T>.mapAwait(function: suspend (src: T) -> O): LiveData<O> {
    // switchMap drops the previous inner liveData when a new input arrives, so only the latest
    // input's result is emitted.
    return switchMap { liveData {
        emit(function(it))
    } }
}

infix fun <T, O> LiveData<T>.mapAwaitSource(function: suspend (src: T) -> LiveData<O>): LiveData<O> {
    return switchMap { liveData {
        emitSource(function(it))
    } }
}
