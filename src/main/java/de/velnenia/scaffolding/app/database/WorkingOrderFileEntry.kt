/*
 * Stores, in Realm, a record of a file linked to another object through the relType and relKey
 * strings, and classifies it by MIME type and category. Records come from server JSON through
 * fromJson and parseEntry, which turn upload and creation times into UTC strings, or from a live
 * ticker entry, which createFromLivetickerItem also saves. Stored UTC strings become local
 * DateTime values only when read. Files not yet synced take negative ids from
 * computeIdForUnsyncedFile, and removeUnsyncedItems deletes them together. The delete helpers turn
 * Realm's callback transactions into suspend calls on the main dispatcher.
 */
package de.velnenia.scaffolding.app.database

import org.json.JSONObject

import android.webkit.MimeTypeMap

import com.github.kittinunf.fuel.json.FuelJson

import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.utilities.dwgMimeTypes
import de.velnenia.scaffolding.app.utilities.excelMimeTypes
import de.velnenia.scaffolding.app.utilities.fromServerDateTimeRobust
import de.velnenia.scaffolding.app.utilities.fromUtcToLocal
import de.velnenia.scaffolding.app.utilities.getMimeType
import de.velnenia.scaffolding.app.utilities.isImageMimeType
import de.velnenia.scaffolding.app.utilities.isMsgMimeType
import de.velnenia.scaffolding.app.utilities.orNullIfBlank
import de.velnenia.scaffolding.app.utilities.powerPointMimeTypes
import de.velnenia.scaffolding.app.utilities.toUtc
import de.velnenia.scaffolding.app.utilities.videoMimeTypes
import de.velnenia.scaffolding.app.utilities.wordMimeTypes
import de.velnenia.scaffolding.app.utilities.extensions.asRealmList
import de.velnenia.scaffolding.app.utilities.extensions.awaitFirst
import de.velnenia.scaffolding.app.utilities.extensions.copyFromRealm
import de.velnenia.scaffolding.app.utilities.extensions.getDoubleOrNull
import de.velnenia.scaffolding.app.utilities.extensions.getStringOrEmpty
import de.velnenia.scaffolding.app.utilities.extensions.getStringOrNull
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAwait
import de.velnenia.scaffolding.app.utilities.extensions.optRelType
import de.velnenia.scaffolding.app.utilities.extensions.string
import de.velnenia.scaffolding.app.utilities.extensions.toArrayWithJsonObjects
import de.velnenia.scaffolding.app.utilities.extensions.toIntList
import de.velnenia.scaffolding.app.utilities.extensions.toLongList
import de.velnenia.scaffolding.app.utilities.extensions.toUri

import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.kotlin.where

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

import org.joda.time.DateTime

/**
 * Every constructor argument has a default so Realm can build an empty instance; id -1 is the same
 * value computeIdForUnsyncedFile falls back to.
 */
open class WorkingOrderFileEntry(

        var id: Int = -1,

        var relType: String = "",
        var relKey: String = "",

        var filePath: String = "",
        var thumbPath: String = "",

        var fileName: String = "",
        var desc: String = "",

        /** The uploading employee's ID... if any.
         * This is equivalent to [LiveTickerEntry.employeeNo]. */
        var uploader: Long? = null,

        var category: String = "",

        var gpsLat: Double? = null,
        var gpsLong: Double? = null,

        var scaffold: String = "",
        var groups: RealmList<Int> = RealmList(),
        var isVisible: Boolean = true,

        var workingOrderName: String = "",
        var workingOrderDate: String = "",

        var uploadTime: String = "",
        var creationTime: String = "",

        var mimeType: String = "",
        var projectName: String = "",

        var labelIds: RealmList<Long> = RealmList(),

        var rotationDegrees: Float = 0f,

        var workingOrderTask: String = ""

) : RealmObject() {

    /**
     * Set once, from the constructor values, when the object is built: relType "ktnr", relKey "42"
     * and id 7 give "ktnr-42-7". Later changes to relType, relKey or id, including setRelKeys,
     * leave it as it is; parseEntry may replace it with the server's value.
     */
    @PrimaryKey
    var compoundKey: String = "$relType-$relKey-$id"



    /**
     * Uses the first usable value: a non-blank fileName, then the last path segment of filePath
     * read as a URI, then the key plus extension, such as "ktnr-42-7.tmp" when the MIME type is
     * unknown.
     */
    val fileNameSafe: String
        get() = fileName.orNullIfBlank() ?: filePath.toUri()?.lastPathSegment ?: "$compoundKey.${extension}"

    /**
     * Turns the two stored strings back into a typed value; setRelKeys writes the reverse.
     */
    val relKeys: RelKeys? get() = RelKeys.fromRaw(relType, relKey)

    /**
     * True only when both coordinates are present; one coordinate on its own does not count.
     */
    fun hasGpsCoords(): Boolean = gpsLat != null && gpsLong != null

    /**
     * Asks Android's MimeTypeMap for the extension and uses "tmp" when the lookup gives null, for
     * example for a blank mimeType.
     */
    val extension: String
        get() = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType) ?: "tmp"

    /**
     * Uses creationTime and falls back to uploadTime only when creationTime is blank.
     */
    val timestamp: DateTime
        get() = (if (creationTime.isBlank()) uploadTime else creationTime).fromUtcToLocal()

    /**
     * Exact string match, so a MIME type with different case or with parameters is not treated as
     * a PDF.
     */
    val isPdf: Boolean
        get() = mimeType == "application/pdf"

    val isVideo: Boolean
        get() = videoMimeTypes.contains(mimeType)

    val isImage: Boolean
        get() = mimeType.isImageMimeType()

    val isMsg: Boolean
        get() = mimeType.isMsgMimeType()

    val isExcel: Boolean
        get() = mimeType in excelMimeTypes

    val isDwg: Boolean
        get() = mimeType in dwgMimeTypes

    val isWord: Boolean
        get() = mimeType in wordMimeTypes

    val isPowerPoint: Boolean
        get() = mimeType in powerPointMimeTypes

    val isProfilePicture: Boolean
        get() = category == "profile_picture"

    /**
     * An entry counts as annotated only when its category is "measurement".
     */
    val isAnnotated: Boolean
        get() = category == "measurement"


    /**
     * Gives null for a blank field instead of parsing it, unlike timestamp.
     */
    val uploadDateTime: DateTime? get() = uploadTime.takeIf { it.isNotBlank() }?.fromUtcToLocal()

    val creationDateTime: DateTime? get() = creationTime.takeIf { it.isNotBlank() }?.fromUtcToLocal()

    override fun toString(): String {
        return "WoFile[key=$compoundKey; fid=$id; path=$filePath createdAt=$creationTime]"
    }

    /**
     * A null argument leaves both fields unchanged.
     */
    fun setRelKeys(keys: RelKeys?) {
        if (keys == null) return
        relType = keys.relType.rawType
        relKey = keys.compoundKey
    }


    /**
     * Built from the same two fields as equals, id and uploadTime, so equal entries always have
     * equal hash codes.
     */
    override fun hashCode(): Int {
        return "$id-$uploadTime".hashCode()
    }

    /**
     * The constructor runs again, so compoundKey is rebuilt with the new id. The Long is cut down
     * to Int with toInt, and the same groups and labelIds list objects are passed to the new
     * instance.
     */
    fun copy(_id: Long): WorkingOrderFileEntry {
        return WorkingOrderFileEntry(
                id = _id.toInt(),
                relType = relType,
                relKey = relKey,
                filePath = filePath,
                thumbPath = thumbPath,
                fileName = fileName,
                desc = desc,
                uploader = uploader,
                category = category,
                gpsLat = gpsLat,
                gpsLong = gpsLong,
                scaffold = scaffold,
                groups = groups,
                isVisible = isVisible,
                workingOrderName = workingOrderName,
                workingOrderDate = workingOrderDate,
                uploadTime = uploadTime,
                creationTime = creationTime,
                mimeType = mimeType,
                projectName = projectName,
                labelIds = labelIds,
                rotationDegrees = rotationDegrees,
                workingOrderTask = workingOrderTask
        )
    }

    /**
     * Only the file id and upload time count, so two entries with different relKeys or paths are
     * still equal when those two fields match.
     */
    override fun equals(other: Any?): Boolean = when (other) {
        is WorkingOrderFileEntry -> other.id == this.id && other.uploadTime == this.uploadTime
        else -> false
    }

    companion object {


        /**
         * Returns null, and saves nothing, when the ticker entry has no relKeys. The file name and
         * MIME type both come from filePath. The record is written to Realm before it is returned,
         * and category, GPS and labels keep their defaults.
         */
        suspend fun createFromLivetickerItem(entry: LiveTickerEntry): WorkingOrderFileEntry? {
            val relKeys = entry.getRelKeys() ?: return null
            val id = entry.targetId.toInt()
            val relType = relKeys.relType.rawType
            val relKey = relKeys.compoundKey
            val filePath = entry.filePath
            val thumbPath = entry.thumbPath
            val fileName = filePath.toUri()?.lastPathSegment ?: ""
            val description = entry.description
            val uploadTime = entry.timestamp
            val creationTime = entry.creationTime
            val projectName = entry.projectName
            val uploader = entry.employeeNo
            val mimeType = filePath.getMimeType()
            val workingOrderFile = WorkingOrderFileEntry(
                    id, relType, relKey, filePath, thumbPath, fileName, description,
                    uploader = uploader,
                    uploadTime = uploadTime,
                    creationTime = creationTime,
                    mimeType = mimeType, projectName = projectName,
            )
            workingOrderFile.insertOrUpdateAwait()
            return workingOrderFile
        }

        /**
         * Finds entries of rel type "ktnr" whose relKey is the number as a string. It copies them
         * out of Realm so they can still be used after the instance is closed.
         */
        fun fetchPersistedContactEventMedia(ktNr: Long): List<WorkingOrderFileEntry> {
            return Realm.getDefaultInstance().use { realm ->
                realm.where<WorkingOrderFileEntry>()
                        .equalTo(WorkingOrderFileEntry::relType.name, "ktnr")
                        .equalTo(WorkingOrderFileEntry::relKey.name, ktNr.toString())
                        .findAll()
                        .copyFromRealm()
            }
        }

        /**
         * Gives the detached entries whose id is in the list; ids with no match are skipped.
         */
        fun fetchMediaByIdList(list: List<Int>): List<WorkingOrderFileEntry> {
            return Realm.getDefaultInstance().use { realm ->
                realm.where<WorkingOrderFileEntry>()
                        .`in`(WorkingOrderFileEntry::id.name, list.toTypedArray())
                        .findAll()
                        .copyFromRealm()
            }
        }

        /**
         * Parses each object in the array and drops any that parseEntry rejects.
         */
        fun fromJson(json: FuelJson, minId: Int? = null, maxId: Int? = null): List<WorkingOrderFileEntry> {
            return json.toArrayWithJsonObjects().mapNotNull { parseEntry(it) }
        }

        /** Unsynced files get non-positive ids, counting downwards from -1. */
        fun computeIdForUnsyncedFile(): Int {
            // Takes the lowest id that is already negative and subtracts one: if -1 and -3 exist,
            // the result is -4. With no negative ids, the min is null and the result is -1.
            return Realm.getDefaultInstance().use { realm ->
                realm.where<WorkingOrderFileEntry>()
                        .lessThan(WorkingOrderFileEntry::id.name, 0)
                        .min(WorkingOrderFileEntry::id.name)
                        ?.toInt()
                        ?.minus(1) ?: -1
            }
        }

        /**
         * Works the same way as parseCreationTime but on the upload fields: the UTC field first,
         * then the local field parsed with the flag set to true. The result is a UTC string, or an
         * empty string when neither field parses.
         */
        fun parseUploadTime(json: JSONObject): String {
            val dateTime = json.string("upload_timeUTC")?.fromServerDateTimeRobust()
                    ?: json.string("upload_time")?.fromServerDateTimeRobust(true)
            return dateTime?.toUtc() ?: ""
        }

        /**
         * Prefers the UTC field. The local field is parsed as local time. Gives an empty string
         * when neither is present or parseable.
         */
        private fun parseCreationTime(json: JSONObject): String {
            val dateTime = json.string("creation_timeUTC")?.fromServerDateTimeRobust()
                    ?: json.string("creation_time")?.fromServerDateTimeRobust(true)
            return dateTime?.toUtc() ?: ""
        }

        /**
         * Needs "fid" and a "visible" that is not false; a missing "visible" counts as true, so a
         * parsed entry always has isVisible true. An uploader of 0, or no uploader, becomes null.
         */
        private fun parseEntry(json: JSONObject): WorkingOrderFileEntry? {
            return when {
                json.has("fid") && json.optBoolean("visible", true) -> WorkingOrderFileEntry(
                        id = json.getInt("fid"),

                        filePath = json.getStringOrEmpty("filepath"),
                        fileName = json.getStringOrEmpty("filename"),
                        desc = json.getStringOrEmpty("description"),

                        relType = json.optRelType("rel_type"),
                        relKey = json.getStringOrEmpty("rel_key"),

                        category = json.getStringOrEmpty("category"),

                        gpsLat = json.getDoubleOrNull("gpsLatitude"),
                        gpsLong = json.getDoubleOrNull("gpsLongitude"),

                        scaffold = json.getStringOrEmpty("scaffold"),
                        workingOrderName = json.getStringOrEmpty("workingOrderName"),
                        workingOrderDate = json.getStringOrEmpty("workingOrderDate"),

                        uploadTime = parseUploadTime(json),
                        uploader = json.optLong("uploader").takeIf { it != 0L },

                        creationTime = parseCreationTime(json),

                        mimeType = json.getStringOrEmpty("mime_type"),

                        thumbPath = json.getStringOrEmpty("thumb_path"),

                        projectName = json.getStringOrEmpty("projectName"),

                        groups = json.optJSONArray("group_ids")?.toIntList().asRealmList(),

                        isVisible = json.optBoolean("visible", true),
                        labelIds = json.optJSONArray("labelIds")?.toLongList().asRealmList(),

                        workingOrderTask = json.getStringOrEmpty("workingOrderTask")

                ).also {
                    // A compoundKey sent by the server replaces the one built from relType, relKey
                    // and fid.
                    it.compoundKey = json.getStringOrNull("compoundKey") ?: it.compoundKey
                }
                else -> null
            }
        }

        /**
         * The same rules as fromJson, applied to one object; gives null when parseEntry rejects
         * it.
         */
        fun fromJson(json: JSONObject): WorkingOrderFileEntry? {
            return parseEntry(json)
        }

        /**
         * Matches on compoundKey, not on the file id, and uses the caller's Realm instance.
         */
        suspend fun fetchForPhotoUidAwait(photoUid: String, realm: Realm): WorkingOrderFileEntry? {
            return realm.where<WorkingOrderFileEntry>()
                    .equalTo("compoundKey", photoUid)
                    .awaitFirst()
        }

        /**
         * Opens the default Realm on the main dispatcher and closes it through use after the
         * query.
         */
        suspend fun fetchFileAwait(fid: Int): WorkingOrderFileEntry? = withContext(Dispatchers.Main) {
            Realm.getDefaultInstance().use { realm ->
                realm.where(WorkingOrderFileEntry::class.java)
                        .equalTo(WorkingOrderFileEntry::id.name, fid)
                        .awaitFirst()
            }
        }

        /**
         * Runs the delete as an async Realm transaction on the main dispatcher. Success resumes
         * the caller with Unit, and a failure is thrown again in the suspended caller.
         */
        suspend fun deleteByCompoundKeyAwait(compoundKey: String, realm: Realm) = withContext(Dispatchers.Main) {
            suspendCancellableCoroutine<Unit> { cont ->
                realm.executeTransactionAsync(object : Realm.Transaction {
                    // This realm is the transaction's own instance and hides the outer parameter;
                    // the query must use it.
                    override fun execute(realm: Realm) {
                        realm.where<WorkingOrderFileEntry>().equalTo("compoundKey", compoundKey).findAll()
                                .deleteAllFromRealm()
                    }
                }, object : Realm.Transaction.OnSuccess {
                    override fun onSuccess() = cont.resume(Unit)
                }, object : Realm.Transaction.OnError {
                    override fun onError(error: Throwable) {
                        cont.resumeWithException(error)
                    }
                })
            }
        }

        /**
         * Deletes every entry with a negative id, which are the ids computeIdForUnsyncedFile gives
         * out. It reports success or failure in the same way as deleteByCompoundKeyAwait.
         */
        suspend fun removeUnsyncedItems(realm: Realm) = withContext(Dispatchers.Main) {
            suspendCancellableCoroutine<Unit> { cont ->
                realm.executeTransactionAsync(object : Realm.Transaction {
                    override fun execute(realm: Realm) {
                        realm.where<WorkingOrderFileEntry>().lessThan("id", 0L).findAll().deleteAllFromRealm()
                    }
                }, object : Realm.Transaction.OnSuccess {
                    override fun onSuccess() = cont.resume(Unit)
                }, object : Realm.Transaction.OnError {
                    override fun onError(error: Throwable) {
                        cont.resumeWithException(error)
                    }
                })
            }
        }
    }
}
