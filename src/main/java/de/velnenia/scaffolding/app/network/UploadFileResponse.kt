/*
 * Holds the server's reply to a file upload, decoded by Moshi with "thumb_path" mapped to
 * thumbnail. It is Parcelable so it can be written to and restored from a Parcel.
 */
package de.velnenia.scaffolding.app.network

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UploadFileResponse(
    val fid: Long,
    val filepath: String,
    val compoundKey: String?,
    val filename: String?,
    @Json(name = "thumb_path") val thumbnail: String?,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(fid)
        writeString(filepath)
        writeString(compoundKey)
        writeString(filename)
        writeString(thumbnail)
        Unit
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UploadFileResponse> {
            // Reads back in the order writeToParcel writes (fid, filepath, compoundKey, filename,
            // thumbnail). filepath is asserted non-null because it is written from a non-null
            // property.
            override fun createFromParcel(source: Parcel): UploadFileResponse =
                with (source) { UploadFileResponse(
                    fid = readLong(),
                    filepath = readString()!!,
                    compoundKey = readString(),
                    filename = readString(),
                    thumbnail = readString()
                ) }

            override fun newArray(size: Int): Array<UploadFileResponse?> = arrayOfNulls(size)
        }
    }
}
