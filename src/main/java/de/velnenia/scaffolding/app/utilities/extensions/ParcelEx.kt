/*
 * Writes and reads nullable lists, longs and booleans on a Parcel, with each writer paired to a
 * reader. A list is stored as a presence flag, then its size, then its items, so a reader must run
 * at the same position and in the same order as its writer.
 */
package de.velnenia.scaffolding.app.utilities.extensions

import android.os.Parcel
import android.os.Parcelable
import io.realm.RealmList
import io.realm.RealmModel

/**
 * Reads a list written by [writeStringRealmList]; a leading flag tells whether the list was null.
 */
fun Parcel.readStringRealmList(): RealmList<String>? {
    // Any positive flag counts as present; the writer emits only 0 or 1.
    return if (readInt() > 0) {
        RealmList<String>().apply {
            repeat(readInt()) { add(readString()) }
        }
    } else {
        null
    }
}

fun Parcel.writeStringRealmList(list: RealmList<String>?) {
    writeInt(if (list == null) 0 else 1)
    list?.let {
        writeInt(list.size)
        list.forEach {
            writeString(it)
        }
    }
}

/**
 * Stores null as -1 and other longs as-is
 */
fun Parcel.writeNullableLong(value: Long?) {
    // Since -1 marks null, a real value of -1 also reads back as null.
    writeLong(value ?: -1)
}

fun Parcel.readNullableLong(): Long? {
    val result = readLong()
    return if (result == -1L) null else result
}

fun Parcel.writeLongRealmList(list: RealmList<Long>?) {
    writeInt(if (list == null) 0 else 1)
    list?.let {
        writeInt(list.size)
        list.forEach {
            writeLong(it)
        }
    }
}

fun Parcel.readLongRealmList(): RealmList<Long>? {
    return if (readInt() > 0) {
        RealmList<Long>().apply {
            repeat(readInt()) { add(readLong()) }
        }
    } else {
        null
    }
}

/**
 * Only a byte of exactly 1 reads as true; writeBoolean emits 1 or 0.
 */
fun Parcel.readBoolean(): Boolean = readByte().toBoolean()

fun Parcel.writeBoolean(value: Boolean) {
    writeByte(value.toByte())
}

fun Parcel.readStringOrEmpty(default: String = ""): String = readString() ?: default

/**
 * The reified type lets the returned parceler report T's class without the caller passing it in.
 */
inline fun <reified T : RealmModel> realmParceler(): RealmListParceler<T> where T : Parcelable {
    return object : RealmListParceler<T> {
        override val clazz: Class<T>
            get() = T::class.java
    }
}

fun <T : RealmModel> Parcel.readRealmList(clazz: Class<T>): RealmList<T>? where T : Parcelable {
    return if (readInt() == 1) {
        RealmList<T>().apply {
            // Items are read with the element class's own class loader, matching the
            // writeParcelable calls in writeRealmList.
            repeat(readInt()) { add(readParcelable(clazz.classLoader)) }
        }
    } else {
        null
    }
}

fun <T : Parcelable> Parcel.writeRealmList(list: RealmList<T>?) {
    if (list == null) {
        writeInt(0)
    } else {
        writeInt(1)
        writeInt(list.size)
        for (item in list) {
            writeParcelable(item, 0)
        }
    }
}
