package livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

fun <T> mutableLiveDataOf(value: T): MutableLiveData<T> = MutableLiveData(value)

/** Holds no value until one is set. */
fun <T> mutableLiveData(): MutableLiveData<T> = MutableLiveData()

fun <T> liveDataOf(value: T): LiveData<T> = MutableLiveData(value)

/** Never emits. */
fun <T> emptyLiveData(): LiveData<T> = MutableLiveData()

object LiveDataFactory {
    fun <T> of(value: T): MutableLiveData<T> = mutableLiveDataOf(value)

    fun <T> empty(): MutableLiveData<T> = mutableLiveData()

    fun <T> create(): MutableLiveData<T> = mutableLiveData()
}

object EmptyLiveData {
    fun <T> create(): LiveData<T> = emptyLiveData()
}

/** Emits null once, for a lookup that has nothing to show. */
object AbsentLiveData {
    fun <T> create(): LiveData<T?> = liveDataOf(null)
}
