/*
 * Describes where an uploaded file belongs and what metadata goes with it, and turns that into
 * form parameters for the upload API. toParams merges the fields with EXIF data from the file and
 * the app's last known location. createParamsForPhoto builds a similar list straight from a stored
 * photo entry. The companion factories map each upload target to relation keys and, for some, a
 * fixed category. Parcelling uses a hand-written format whose write order must match the read
 * order in CREATOR.
 */
package de.velnenia.scaffolding.app.network

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.database.PhotoEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.database.documentation.RelType
import de.velnenia.scaffolding.app.features.files.FileApi
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.utilities.fromServerDateTimeRobust
import de.velnenia.scaffolding.app.utilities.extensions.fileExifData
import de.velnenia.scaffolding.app.utilities.extensions.isNotNullOrEmpty

data class UploadFileInfo(
    val relType: String,
    val relKey: String,
    val description: String,
    val category: String? = null,
    val labels: List<Long>? = null,
    val permissionGroupIds: List<Long>? = null,
) : Parcelable {

    /**
     * Convert to parameters that can be used to upload a file to the API.
     */
    fun toParams(uri: Uri, filename: String): List<Pair<String, String>> {
        val params = mutableListOf<Pair<String, String>>(
            "rel_type" to relType,
            "rel_key" to relKey,
            "filename" to filename,
            "uploader" to Prefs.pnr.toString()
        )

        // Extract and add EXIF Data, falling back to the last known location:
        val (latitude, longitude, dateTime) = uri.fileExifData()
        val location = VeroApp.lastLocation

        // Elvis binds tighter than !=, so this tests (EXIF value ?: location value) != null. For
        // example, with no EXIF latitude and a last location at 52.5 it sends gpsLatitude "52.5";
        // with neither, the key is omitted.
        if (latitude ?: location?.latitude != null)
            params.add("gpsLatitude" to "${latitude ?: location?.latitude}")
        if (longitude ?: location?.longitude != null)
            params.add("gpsLongitude" to "${longitude ?: location?.longitude}")
        if (dateTime != null)
            params.add("creation_time" to dateTime)

        // Origin is always "shared"
        params.add("origin" to "shared")

        if (description.isNotBlank())
            params.add("description" to description)

        // Each label becomes its own "labels[]" pair, so labels [3, 7] add two entries rather than
        // one joined value.
        if (labels.isNotNullOrEmpty())
            labels?.forEach { params.add("labels[]" to it.toString()) }

        // Unlike labels, group ids are sent as one value joined with the default ", " separator,
        // so [3, 7] becomes "3, 7".
        if (permissionGroupIds.isNotNullOrEmpty())
            params.add("group_ids" to permissionGroupIds!!.joinToString())

        if (category != null) {
            params.add("category" to category)
        }

        return params
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * A nullable list is written as a presence flag (1 or 0), then, only if present, its size and
     * each element. Labels [5, 9] write 1, 2, 5, 9, and null writes just 0. The trailing Unit
     * makes the with block evaluate to Unit.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(relType)
        writeString(relKey)
        writeString(description)
        writeString(category)
        labels?.let { list ->
            writeInt(1)
            writeInt(list.size)
            list.forEach { writeLong(it) }
        } ?: writeInt(0)
        permissionGroupIds?.let { list ->
            writeInt(1)
            writeInt(list.size)
            list.forEach { writeLong(it) }
        } ?: writeInt(0)
        Unit
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UploadFileInfo> {
            override fun createFromParcel(source: Parcel): UploadFileInfo
                    = with(source) {
                // Arguments are evaluated in the order written, so these reads mirror
                // writeToParcel exactly. The non-null asserts hold because those three strings are
                // written from non-null properties.
                UploadFileInfo(
                    relType = readString()!!,
                    relKey = readString()!!,
                    description = readString()!!,
                    category = readString(),
                    labels = if (readInt() != 0) List(readInt()) { readLong() } else null,
                    permissionGroupIds = if (readInt() != 0) List(readInt()) { readLong() } else null
                )
            }

            override fun newArray(size: Int): Array<UploadFileInfo?> = arrayOfNulls(size)
        }

        /**
         * Shared by the specific factories below. It takes the raw relation type and compound key
         * from relKeys and leaves labels and permission groups null, so toParams sends neither.
         */
        fun getForRelKeys(
            relKeys: RelKeys,
            desc: String = "",
            category: String? = null
        ): UploadFileInfo {
            return UploadFileInfo(
                relKeys.relType.rawType, relKeys.compoundKey,
                desc, category, null, null
            )
        }

        fun getForDocumentation(
            documentId: Long,
            desc: String = "",
            category: String? = null
        ): UploadFileInfo =
            getForRelKeys(RelKeys.forDocumentation(documentId), desc, category)

        fun getForInvoice(
            invoiceId: Int,
            description: String = ""
        ): UploadFileInfo =
            getForRelKeys(RelKeys.forInvoice(invoiceId.toLong()), description, "invoice")

        fun getForChatRooms(
            chatRoomId: Long,
            desc: String = "",
            category: String? = null
        ): UploadFileInfo =
            getForRelKeys(RelKeys.forChatRoom(chatRoomId), desc, category)

        fun getForProfilePictureResource(
            resourceId: Long,
            description: String
        ): UploadFileInfo =
            getForRelKeys(RelKeys.forResource(resourceId), description, "profile_picture")

        fun getForProfilePictureEmployee(
            employeeId: Long,
            description: String
        ): UploadFileInfo =
            getForRelKeys(RelKeys.forEmployee(employeeId), description, "profile_picture")

        /**
         * Returns null when the photo has no relation keys, instead of falling back to a default
         * relation.
         */
        fun getForPhoto(photo: PhotoEntry): UploadFileInfo? =
            photo.relKeys?.let { getForRelKeys(it, photo.description) }

        /**
         * Builds parameters directly from a stored photo, so EXIF data and the last location are
         * not consulted. Values are typed Any. Without relation keys, the relation type defaults
         * to Project and rel_key to an empty string.
         */
        fun createParamsForPhoto(
            isRaw: Boolean,
            photo: PhotoEntry
        ): MutableList<Pair<String, Any>> {
            val params = mutableListOf<Pair<String, Any>>(
                "rel_type" to (photo.relKeys?.relType ?: RelType.Project).rawType,
                "rel_key" to (photo.relKeys?.compoundKey ?: ""),
                "filename" to "image.jpeg",
                "uploader" to Prefs.pnr.toString()
            )

            if (photo.latitude != null) {
                params.add("gpsLatitude" to photo.latitude.toString())
                params.add("gpsLongitude" to photo.longitude.toString())
            }

            if (photo.originEnum != null) {
                params.add("origin" to photo.originEnum!!.apiValue)
            }

            if (photo.description.isNotBlank()) {
                params.add("description" to photo.description)
            }

            // Only annotated photos get a category: "measurement_raw" when the raw variant is
            // uploaded, otherwise "measurement". Unannotated photos send none.
            if (photo.isAnnotated && isRaw) {
                params.add("category" to "measurement_raw")
            } else if (photo.isAnnotated) {
                params.add("category" to "measurement")
            }

            // The stored creation time is parsed leniently and re-formatted to "yyyy-MM-dd
            // HH:mm:ss" before sending.
            if (photo.creationTime.isNotBlank())
                params.add(
                    "creation_time" to
                            photo.creationTime.fromServerDateTimeRobust()
                                .toString("yyyy-MM-dd HH:mm:ss")
                )

            if (photo.labels.isNotEmpty()) {
                photo.labels.forEach { params.add("labels[]" to it) }
            }

            if (photo.permissionGroupIds.isNotEmpty()) {
                params.add("group_ids" to photo.permissionGroupIds.joinToString())
            }
            return params
        }

        /**
         * Feedback uploads use a fixed parameter set that names no relation or uploader.
         */
        fun getForFeedback(): FileApi.UploadParams.PlainParams =
            FileApi.UploadParams.PlainParams(
                mutableListOf("platform" to "Android", "name" to "image", "type" to "image/jpeg")
            )
    }
}
