/*
 * Holds one filter as an id plus two string lists, and moves it either alone through a Parcel or
 * in lists as JSON through a shared Moshi adapter.
 */
package de.velnenia.scaffolding.app.ui.fullscreendialogs

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

@JsonClass(generateAdapter = true)
data class BasicFilterWrapper(
    val filterId: String,
    val filterLogic: List<String>,
    val filterValues: List<String>
) : Parcelable {
    
    /**
     * Fields are written in constructor order, and createFromParcel reads them back in exactly
     * this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        writeString(filterId)
        writeStringList(filterLogic)
        writeStringList(filterValues)
    }
    
    override fun describeContents(): Int = 0
    
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BasicFilterWrapper> =
            object : Parcelable.Creator<BasicFilterWrapper> {
                override fun createFromParcel(parcel: Parcel) = parcel.run {
                    BasicFilterWrapper(
                        readString()!!,
                        createStringArrayList()!!,
                        createStringArrayList()!!
                    )
                }
                
                override fun newArray(size: Int): Array<BasicFilterWrapper?> = arrayOfNulls(size)
            }
        
        private val moshi by lazy { Moshi.Builder().build() }
        /**
         * The List<BasicFilterWrapper> type is built at runtime because generic types are erased;
         * the adapter is created on first use and then reused.
         */
        private val adapter: JsonAdapter<List<BasicFilterWrapper>> by lazy {
            val type = Types.newParameterizedType(List::class.java, BasicFilterWrapper::class.java)
            moshi.adapter(type)
        }
        
        /**
         * Returns null only when the JSON is the literal null; malformed JSON makes Moshi throw
         * instead.
         */
        fun fromJson(json: String): List<BasicFilterWrapper>? = adapter.fromJson(json)
        fun toJson(value: List<BasicFilterWrapper>): String = adapter.toJson(value)
        
    }
    
}
