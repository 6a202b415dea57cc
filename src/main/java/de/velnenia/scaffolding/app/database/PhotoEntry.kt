/*
 * Keeps a Realm-stored photo record that ties a file URI to a relation type and key, sync and
 * mobile-upload flags, an optional position, and annotation shapes held as a JSON string. Setters
 * derive file name, extension and relation strings from richer objects, and the conversion methods
 * turn the record into live ticker or working-order file entries. Parceling writes fields in a
 * fixed order that the Parcel constructor reads back, with an int flag before each nullable
 * number. Companion functions copy records from URIs or minified entries and query the default
 * Realm on the main dispatcher.
 */
package de.velnenia.scaffolding.app.database

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.github.salomonbrys.kotson.array
import com.github.salomonbrys.kotson.get
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.utilities.getMimeType
import de.velnenia.scaffolding.app.utilities.orNullIfBlank
import de.velnenia.scaffolding.app.utilities.toUtc
import de.velnenia.scaffolding.app.utilities.extensions.LongRealmListParceler
import de.velnenia.scaffolding.app.utilities.extensions.awaitAll
import de.velnenia.scaffolding.app.utilities.extensions.awaitFirst
import de.velnenia.scaffolding.app.utilities.extensions.extractMetaData
import de.velnenia.scaffolding.app.utilities.extensions.mimeType
import de.velnenia.scaffolding.app.utilities.extensions.toUriOrNull
import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.kotlin.where
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import libs.kodatimes.KodaTimex
import org.joda.time.DateTime

/**
 * Every constructor parameter has a default, so Kotlin also generates the no-argument constructor
 * that Realm needs to build instances.
 */
open class PhotoEntry(
    @PrimaryKey var uid: String = UUID.
    randomUUID().toString(),
    var _filePath: String = "",
    var relType: String = "",
    var relKey: String = "",
    var synced: Boolean = false,
    var sendOnMobile: Boolean = false,
    var description: String = "",
    var uploadTime: String = "",
    var isAnnotated: Boolean = false,
    var latitude: Double? = null,
    var longitude: Double? = null,
    var origin: String = "",
    var creationTime: String = "",
    var shapes: String = "",
    var unmodifiedImage: PhotoEntry? = null,
    var unmodifiedFid: Long? = null,
    var fileName: String = "",
    var fileExtension: String = "",
    var labels: RealmList<Long> = RealmList(),
    var permissionGroupIds: RealmList<Long> = RealmList()
) : RealmObject(), Parcelable {

    /**
     * True when any shape element has a non-empty relations.documentation array; an element
     * without that path, or with a non-array there, throws inside the lambda and counts as false.
     */
    val hasDocumentationsAttached: Boolean
        get() = shapesJson.any {
            try {
                it["relations"]["documentation"].array.size() > 0
            } catch (e: Exception) {
                false
            }
        }

    /**
     * valueOf matches constant names such as "FromGallery", not apiValue such as "cameraRoll",
     * matching what setOriginEnum stores; any other non-blank text throws
     * IllegalArgumentException.
     */
    val originEnum: Origin?
        get() = if (origin.isBlank()) null else Origin.valueOf(origin)

    fun setOriginEnum(value: Origin) {
        origin = value.toString()
    }

    /**
     * The query matches on uid, which is the primary key, so it removes at most this one row.
     */
    fun deleteFromRealm(realm: Realm) {
        realm.where(PhotoEntry::class.java).equalTo("uid", uid).findAll().deleteAllFromRealm()
    }

    /**
     * fileName and fileExtension are refreshed from the same URI, so they stay in step with
     * _filePath whenever the path is set here.
     */
    fun setPath(uri: Uri) {
        _filePath = uri.toString()
        val (name, extension) = uri.extractMetaData()
        fileName = name
        fileExtension = extension
    }

    fun setRelKeys(keys: RelKeys?) {
        // A null argument leaves the stored relType and relKey unchanged instead of clearing them.
        if(keys == null) return
        relType = keys.relType.rawType
        relKey = keys.compoundKey
    }

    enum class Origin(val apiValue: String) {
        FromCamera("photo"),
        FromGallery("cameraRoll"),
        SharedInto("shared")
    }

    /**
     * Blank creationTime falls back to the current UTC time, computed separately for timestamp and
     * creationTime; the file and thumbnail paths both point at the same URI.
     */
    fun toLiveTickerEntry(): LiveTickerEntry = LiveTickerEntry(relKeys).apply {
        timestamp = this@PhotoEntry.creationTime.orNullIfBlank() ?: DateTime.now().toUtc()
        creationTime = this@PhotoEntry.creationTime.orNullIfBlank() ?: DateTime.now().toUtc()
        employeeNo = Prefs.pnr
        this.description = this@PhotoEntry.description
        filePath = path.toString()
        thumbPath = path.toString()
        mimeType = filePath.getMimeType()
        action = LiveTickerAction.ADD.apiName
        origin = LiveTickerOrigin.Files.apiName
        id = uid
    }

    /**
     * Returns null when no RelKeys can be rebuilt from the stored strings; the id comes from
     * computeIdForUnsyncedFile and compoundKey carries this entry's uid.
     */
    fun toWorkingOrderFileEntry(): WorkingOrderFileEntry? {
        val existingFilePath = _filePath
        val relKeys = this.relKeys ?: return null
        return  WorkingOrderFileEntry(
                id = WorkingOrderFileEntry.computeIdForUnsyncedFile(),
                relType = relKeys.relType.rawType,
                relKey = relKeys.compoundKey,
                filePath = existingFilePath,

                fileName = File(existingFilePath).name,
                desc = description,
                uploader = Prefs.pnr,
                uploadTime = uploadTime.orNullIfBlank() ?: KodaTimex.now().toUtc(),
                creationTime = creationTime.orNullIfBlank() ?: KodaTimex.now().toUtc(),
                mimeType = _filePath.toUriOrNull()?.mimeType() ?: "image/jpeg"
            ).apply { compoundKey = this@PhotoEntry.uid }
    }

    // The stored shapes string parsed as a JSON array, empty when no shapes are stored
    val shapesJson: JsonArray
        get() = if (shapes.isBlank()) JsonArray() else JsonParser().parse(shapes).asJsonArray

    /**
     * Parsed fresh on each read; an empty _filePath yields an empty Uri rather than null.
     */
    val path: Uri
        get() = Uri.parse(_filePath)

    /**
     * Rebuilt on each access from relType and relKey, so it reflects any later setRelKeys call.
     */
    val relKeys: RelKeys?
        get() = RelKeys.fromRaw(relType, relKey)

    // Is a image without annotations
    val isRawMeasurement: Boolean
        get() = isAnnotated && shapes.isBlank()

    /**
     * Reads fields in exactly the order writeToParcel writes them; for latitude, longitude and
     * unmodifiedFid an int of 0 means null, and any other value means a number follows.
     */
    constructor(src: Parcel) : this(
        uid = src.readString()!!,
        _filePath = src.readString()!!,
        relType = src.readString()!!,
        relKey = src.readString()!!,
        synced = src.readInt() != 0,
        sendOnMobile = src.readInt() != 0,
        description = src.readString()!!,
        uploadTime = src.readString()!!,
        isAnnotated = src.readInt() != 0,
        latitude = when (src.readInt() != 0) {
            true -> src.readDouble()
            else -> null
        },
        longitude = when (src.readInt() != 0) {
            true -> src.readDouble()
            else -> null
        },
        origin = src.readString()!!,
        creationTime = src.readString()!!,
        shapes = src.readString()!!,
        unmodifiedImage = src.readParcelable(PhotoEntry::class.java.classLoader),
        unmodifiedFid = when (src.readInt() != 0) {
            true -> src.readLong()
            else -> null
        },
        fileName = src.readString()!!,
        fileExtension = src.readString()!!,
        labels = LongRealmListParceler.create(src) ?: RealmList(),
        permissionGroupIds = LongRealmListParceler.create(src) ?: RealmList()
    )

    override fun describeContents(): Int = 0

    /**
     * Equality and hashCode use only _filePath, so two entries with different uids but the same
     * file count as equal and collapse into one in sets or map keys.
     */
    override fun equals(other: Any?): Boolean {
        if (other is PhotoEntry) return other._filePath == _filePath
        return false
    }

    override fun hashCode() = _filePath.hashCode()

    /**
     * The description is passed as an empty string, so fromMinifiedPhoto on the result yields an
     * entry with no description.
     */
    fun toPhotoEntryMinified() = PhotoEntryMinified(path, "", unmodifiedFid, fileExtension)

    /**
     * Any field added here must be added at the same position in the Parcel constructor, or every
     * later read shifts; unmodifiedImage nests a whole PhotoEntry through the same method.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeString(uid)
        writeString(_filePath)
        writeString(relType)
        writeString(relKey)
        writeInt(if (synced) 1 else 0)
        writeInt(if (sendOnMobile) 1 else 0)
        writeString(description)
        writeString(uploadTime)
        writeInt(if (isAnnotated) 1 else 0)
        when {
            latitude == null -> writeInt(0)
            else -> {
                writeInt(1)
                writeDouble(latitude!!)
            }
        }
        when {
            longitude == null -> writeInt(0)
            else -> {
                writeInt(1)
                writeDouble(longitude!!)
            }
        }
        writeString(origin)
        writeString(creationTime)
        writeString(shapes)
        writeParcelable(unmodifiedImage, flags)
        when {
            unmodifiedFid == null -> writeInt(0)
            else -> {
                writeInt(1)
                writeLong(unmodifiedFid!!)
            }
        }
        writeString(fileName)
        writeString(fileExtension)
        // Both lists go through LongRealmListParceler, whose create in the constructor falls back
        // to an empty RealmList when it returns null.
        with(LongRealmListParceler) {
            labels.write(this@run, flags)
            permissionGroupIds.write(this@run, flags)
        }
    }

    companion object {
        /**
         * Returns null for a null URI; the copy gets a new uid and is marked synced, and it does
         * not take over shapes, labels, permission groups or the unmodified image fields.
         */
        fun createFromUri(uri: Uri?, photo: PhotoEntry): PhotoEntry? = uri?.let {
            PhotoEntry().apply {
                setPath(uri)
                synced = true
                relType = photo.relType
                relKey = photo.relKey
                description = photo.description
                latitude = photo.latitude
                longitude = photo.longitude
                isAnnotated = photo.isAnnotated
                sendOnMobile = photo.sendOnMobile
                origin = photo.origin
                creationTime = photo.creationTime
                uploadTime = photo.uploadTime
            }
        }

        /**
         * Returns null when the minified entry has no URI; only the path, description, fid and
         * extension are carried over.
         */
        fun fromMinifiedPhoto(entryMinified: PhotoEntryMinified): PhotoEntry? =
            entryMinified.uri?.let {
                PhotoEntry().apply {
                    setPath(it)
                    description = entryMinified.description
                    unmodifiedFid = entryMinified.fid
                    fileExtension = entryMinified.extension
                }
            }

        /**
         * Each call opens the default Realm on the main dispatcher and closes it through use once
         * awaitFirst returns.
         */
        suspend fun fetchByUri(uri: Uri): PhotoEntry? = withContext(Dispatchers.Main) {
            Realm.getDefaultInstance().use {
                it.where<PhotoEntry>().equalTo("_filePath", uri.toString()).awaitFirst()
            }
        }

        suspend fun fetchByUid(uid: String): PhotoEntry? = withContext(Dispatchers.Main) {
            Realm.getDefaultInstance().use {
                it.where<PhotoEntry>().equalTo("uid", uid).awaitFirst()
            }
        }

        /**
         * Uses the caller's Realm and never closes it, so the caller keeps ownership of that
         * instance.
         */
        suspend fun fetchUnsyncedPhotosAwait(realm: Realm) = withContext(Dispatchers.Main) {
            realm.where<PhotoEntry>().equalTo("synced", false).awaitAll()
        }

        /**
         * Matches both the raw relation type and the compound key, returning every entry, synced
         * or not, for that relation.
         */
        suspend fun fetchByKeysTransitiveAwait(keys: RelKeys) = withContext(Dispatchers.Main) {
            Realm.getDefaultInstance().use {
                it.where<PhotoEntry>().equalTo("relType", keys.relType.rawType).equalTo("relKey", keys.compoundKey).awaitAll()
            }
        }

        /**
         * Same relation filter as fetchByKeysTransitiveAwait, narrowed to entries with synced
         * false.
         */
        suspend fun fetchUnsyncedByKeysTransitiveAwait(keys: RelKeys) = withContext(Dispatchers.Main) {
            Realm.getDefaultInstance().use {
                it.where<PhotoEntry>().equalTo("relType", keys.relType.rawType).equalTo("relKey", keys.compoundKey).equalTo("synced", false).awaitAll()
            }
        }

        /**
         * JvmField exposes CREATOR as a static field, which Android looks up by that name to
         * rebuild Parcelable objects.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<PhotoEntry> {
            override fun createFromParcel(src: Parcel) = PhotoEntry(src)
            override fun newArray(size: Int) = arrayOfNulls<PhotoEntry>(size)
        }
    }
}
