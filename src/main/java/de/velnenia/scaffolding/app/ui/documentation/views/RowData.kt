/*
 * Defines parcelable row payloads, each tagged with a Long id that is also passed up as childId.
 * Every subclass writes the id first and then its value, and its CREATOR or secondary constructor
 * reads the same fields in the same order. hasValue reports whether a payload is present.
 * SWrapper, PWrapper and ListWrapper keep a mutable value; the String variants and Nothing are
 * fixed at construction.
 */
package de.velnenia.scaffolding.app.ui.documentation.views

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

sealed class RowData(val childId: Long) : Parcelable {

    /**
     * Holds any Serializable value, which is written with Java serialization; on reading, the
     * unchecked safe cast gives null instead of throwing when the stored object is not a T.
     */
    data class SWrapper<T : Serializable?>(val id: Long, var value: T? = null) : RowData(id) {
        override val hasValue: Boolean
            get() = value != null

        /**
         * Reads the id before the value, matching writeToParcel; reading in another order would
         * misalign every later field in the parcel.
         */
        constructor(source: Parcel) : this(source.readLong()) {
            @Suppress("UNCHECKED_CAST")
            value = source.readSerializable() as? T
        }

        companion object {
            /**
             * The type argument is erased at runtime, so a single Serializable?-typed creator
             * rebuilds every SWrapper whatever its T.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<SWrapper<Serializable?>> =
                object : Parcelable.Creator<SWrapper<Serializable?>> {
                    override fun createFromParcel(source: Parcel): SWrapper<Serializable?> {
                        return SWrapper(source)
                    }

                    override fun newArray(size: Int): Array<SWrapper<Serializable?>?> {
                        return arrayOfNulls(size)
                    }
                }
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
            writeLong(id)
            writeSerializable(value)
        }
    }

    /**
     * Writes the runtime class of the value ahead of the parcelable itself, so the reader can
     * obtain a class loader for it.
     */
    data class PWrapper<T : Parcelable>(val id: Long, var value: T? = null) : RowData(id) {
        override val hasValue: Boolean
            get() = value != null

        constructor(parcel: Parcel) : this(parcel.readLong()) {
            // When a null value was written, the class read here is null and value is left at its
            // default of null.
            val clazz = parcel.readSerializable() as? Class<*>
            value = clazz?.let { parcel.readParcelable(it.classLoader) }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<PWrapper<Parcelable>> =
                object : Parcelable.Creator<PWrapper<Parcelable>> {
                    override fun createFromParcel(source: Parcel): PWrapper<Parcelable> {
                        return PWrapper(source)
                    }

                    override fun newArray(size: Int): Array<PWrapper<Parcelable>?> {
                        return arrayOfNulls(size)
                    }
                }
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
            writeLong(id)
            writeSerializable(value?.javaClass)
            writeParcelable(value, flags)
        }
    }

    data class ListWrapper<T : Parcelable>(val id: Long, var value: List<T>? = null) :
        RowData(id) {
        override val hasValue: Boolean
            get() = value != null

        /**
         * Unchecked because readList fills a MutableList<T> with whatever element types the parcel
         * holds.
         */
        @Suppress("UNCHECKED_CAST")
        constructor(parcel: Parcel) : this(parcel.readLong()) {
            val clazz = parcel.readSerializable() as Class<*>?
            val list = mutableListOf<T>()
            parcel.readList(list, clazz?.classLoader)
            // value is always a non-null list after this constructor, however the list was
            // written.
            value = list
        }

        @SuppressLint("ParcelClassLoader")
        override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
            writeLong(id)
            // Only the first element's class is written as the class-loader hint: a list of three
            // items of one class writes that class, while an empty or null list writes null.
            val clazz = (value?.getOrNull(0) as Parcelable?)?.javaClass
            writeSerializable(clazz)
            writeList(value)
        }

        override fun describeContents(): Int = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ListWrapper<Parcelable>> =
                object : Parcelable.Creator<ListWrapper<Parcelable>> {
                    override fun createFromParcel(source: Parcel): ListWrapper<Parcelable> {
                        return ListWrapper(source)
                    }

                    override fun newArray(size: Int): Array<ListWrapper<Parcelable>?> {
                        return arrayOfNulls(size)
                    }
                }
        }
    }

    /**
     * Carries only the id, so hasValue is always false. Inside RowData this name hides Kotlin's
     * own Nothing type.
     */
    data class Nothing(val id: Long) : RowData(id) {
        override fun describeContents() = 0
        override fun writeToParcel(out: Parcel, flags: Int) = out.writeLong(id)
        override val hasValue get() = false

        companion object {
            @Suppress("UNUSED")
            @JvmField
            val CREATOR = object : Parcelable.Creator<Nothing> {
                override fun createFromParcel(parcel: Parcel) = Nothing(parcel.readLong())
                override fun newArray(size: Int) = arrayOfNulls<Nothing>(size)
            }
        }
    }

    /**
     * writeString and readString both allow null, so a null value comes back as null and hasValue
     * keeps its result after a round trip.
     */
    data class StringWrapper(val id: Long, val value: String?) : RowData(id) {
        override fun describeContents() = 0
        override fun writeToParcel(out: Parcel, flags: Int) = out.run {
            writeLong(id)
            writeString(value)
        }

        override val hasValue get() = value != null

        companion object {
            @Suppress("UNUSED")
            @JvmField
            val CREATOR = object : Parcelable.Creator<StringWrapper> {
                override fun createFromParcel(parcel: Parcel) =
                    StringWrapper(parcel.readLong(), parcel.readString())

                override fun newArray(size: Int) = arrayOfNulls<StringWrapper>(size)
            }
        }
    }

    /**
     * A null list written by writeStringList is read back as null by createStringArrayList, so
     * hasValue is kept across a round trip.
     */
    data class StringList(val id: Long, val values: MutableList<String>?) : RowData(id) {
        override fun describeContents() = 0
        override fun writeToParcel(out: Parcel, flags: Int) = out.run {
            writeLong(id)
            writeStringList(values)
        }

        override val hasValue get() = values != null

        companion object {
            @Suppress("UNUSED")
            @JvmField
            val CREATOR = object : Parcelable.Creator<StringList> {
                override fun createFromParcel(parcel: Parcel) =
                    StringList(parcel.readLong(), parcel.createStringArrayList())

                override fun newArray(size: Int) = arrayOfNulls<StringList>(size)
            }
        }
    }

    /**
     * Each subclass computes this from its own payload, apart from Nothing, which always reports
     * false.
     */
    abstract val hasValue: Boolean
}
