/*
 * Extensions that build API query strings on Uri.Builder and handle content and file URIs: copying
 * shared or cached content into app storage, and reading names, mime types and EXIF data. URIs
 * from a share intent are copied into the cache by writeTempCopy. extractMetaData then names each
 * one by combining getFileName, a "title" query and an extension derived from mimeType. Every
 * builder helper returns the same builder so calls chain, and the IfNot variants skip a parameter
 * whose value is null, blank or empty.
 */
@file:JvmName("UriExKt")

package de.velnenia.scaffolding.app.utilities.extensions

import android.content.ContentResolver
import android.content.Intent
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import androidx.core.net.toFile
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.database.documentation.RelType
import de.velnenia.scaffolding.app.utilities.getMimeType
import de.velnenia.scaffolding.app.utilities.toUtc
import de.velnenia.scaffolding.app.utilities.analytics.Analytics
import java.io.File
import java.io.FileNotFoundException
import java.io.InputStream
import java.net.URL
import libs.kodatimes.KodaTimex
import logging.Log2
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

fun Uri.isLocalFile(): Boolean {
    return scheme?.startsWith("http") == false
}

/**
 * Each pair is written as key:value and the pairs are comma-joined, so ("a","b") and ("c","d")
 * give alias=a:b,c:d; with no pairs an empty alias parameter is still added.
 */
fun Uri.Builder.appendAlias(vararg aliases: Pair<String, String>): Uri.Builder {
    appendQueryParameter("alias", aliases.joinToString(",") { it.first + ":" + it.second })
    return this
}

@Suppress("NOTHING_TO_INLINE")
inline fun isInCache(uri: Uri?): Boolean {
    val cacheDir = VeroApp.context.cacheDir
    // Only names directly inside the cache directory are compared with the URI's last path
    // segment; an unlistable directory or a null URI gives false.
    for (item in cacheDir.list() ?: return false) {
        if (item == uri?.lastPathSegment) {
            return true
        }
    }
    return false
}

fun Uri.Builder.appendFields(vararg fields: String): Uri.Builder {
    appendQueryParameterList("fields", *fields)
    return this
}

/**
 * The parameter key combines the filter name and the operator, e.g. key "status" gives
 * filter[status][<operator.apiString>]; nothing is added when value is null.
 */
fun Uri.Builder.appendFilter(key: String, value: String?, operator: FilterOperator = FilterOperator.Equal): Uri.Builder {
    appendQueryParameterIfNotNull("filter[$key][${operator.apiString}]", value)

    return this
}

fun Uri.Builder.appendExpand(vararg expands: String): Uri.Builder {
    appendQueryParameterList("expand", *expands)
    return this
}

fun Uri.Builder.appendInclude(vararg includes: String): Uri.Builder {
    appendQueryParameterList("include", *includes)
    return this
}

fun Uri.Builder.appendPathIfNotNull(path: String?): Uri.Builder {
    if (path != null) {
        appendPath(path)
    }

    return this
}

fun Uri.Builder.appendQueryParameterIfNotBlank(key: String, value: String): Uri.Builder {
    if (value.isNotBlank()) {
        appendQueryParameter(key, value)
    }

    return this
}

fun Uri.Builder.appendQueryParameterIfNotNull(key: String, number: Number?): Uri.Builder {
    if (number != null) {
        appendQueryParameter(key, number.toString())
    }

    return this
}

fun Uri.Builder.appendQueryParameterIfNotNull(key: String, value: String?): Uri.Builder {
    if (value != null) {
        appendQueryParameter(key, value)
    }

    return this
}

fun Uri.Builder.appendQueryParameterIfNotNull(key: String, value: DateTime?): Uri.Builder {
    if (value != null) {
        appendQueryParameter(key, value.toUtc())
    }

    return this
}

/**
 * transform receives the whole list once and must produce the single parameter value; an empty
 * list adds nothing.
 */
fun <T> Uri.Builder.appendQueryParameterIfNotEmpty(key: String, values: List<T>, transform: (values: List<T>) -> String): Uri.Builder {
    if (values.isNotEmpty()) {
        appendQueryParameter(key, transform(values))
    }
    return this
}

/**
 * Values become one comma-joined parameter, so "a","b" gives key=a,b; calling it with no values
 * still adds the key with an empty value, which also holds for appendFields, appendExpand and
 * appendInclude.
 */
fun Uri.Builder.appendQueryParameterList(key: String, vararg values: String): Uri.Builder {
    appendQueryParameter(key, values.joinToString(","))
    return this
}

/**
 * rel_type and rel_key are always written; rel_key2 is written only when relKey2 is non-null.
 */
fun Uri.Builder.appendRelKeys(keys: RelKeys): Uri.Builder {
    appendQueryParameter("rel_type", keys.relType.rawType)
    appendQueryParameter("rel_key", keys.relKey1.toString())
    appendQueryParameterIfNotNull("rel_key2", keys.relKey2)

    return this
}

fun Uri.Builder.appendRelTypePath(type: RelType): Uri.Builder {
    appendPath(type.toApiType())
    return this
}

fun Uri.deleteIfLocal(): Boolean? {
    return run {
        if (isLocalFile()) {
            toFileOrNull()?.delete()
        } else {
            null
        }
    }
}

@Suppress("NOTHING_TO_INLINE")
fun extractFiles(intent: Intent): List<SharedFile>? {
    // ACTION_SEND carries one stream URI; any other action is read as a list of them.
    return if (isSendIntent(intent)) {
        val uri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM) ?: return null

        val file = run {
            // The copy goes into the cache, while name and extension are read from the original
            // URI.
            val tmpUri = uri.writeTempCopy() ?: return null
            val metaData = uri.extractMetaData()
            SharedFile(tmpUri, metaData.displayName, metaData.extension)
        }

        return listOf(file)
    } else {
        val uriList = intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM) ?: return null

        // Because map is inline, a failed copy returns null from extractFiles itself, so one bad
        // URI drops the whole list.
        return uriList.map {
            val tmpUri = it.writeTempCopy() ?: return null
            val metaData = it.extractMetaData()
            SharedFile(tmpUri, metaData.displayName, metaData.extension)
        }
    }
}

/** Where and when a photo was taken, as far as its EXIF data tells; capturedAt is a UTC ISO string. */
data class FileExifData(val latitude: Double?, val longitude: Double?, val capturedAt: String?)

fun Uri.fileExifData(): FileExifData {
    return try {
        val inputStream = inputStream() ?: return FileExifData(null, null, null)

        inputStream.use {
            // From SDK 29 on, the platform ExifInterface fills a two-element array and a
            // coordinate of exactly 0 is treated as absent; earlier versions use the androidx
            // class, whose latLong is null without GPS data.
            val (lat: Double?, long: Double?) = if (Build.VERSION.SDK_INT >= 29) {
                val exifInterface = ExifInterface(it)
                val latLon = floatArrayOf(0f, 0f)

                exifInterface.getLatLong(latLon)
                val lat = latLon[0].takeIf { it != 0f }?.toDouble()
                val long = latLon[1].takeIf { it != 0f }?.toDouble()

                Pair(lat, long)
            } else {
                val exifInterfaceLegacy = androidx.exifinterface.media.ExifInterface(it)
                val lat = exifInterfaceLegacy.latLong?.first()
                val long = exifInterfaceLegacy.latLong?.last()

                Pair(lat, long)
            }

            // A second stream is opened for the date tag; if it cannot be opened, capturedAt is
            // null.
            val exifInterfaceLegacy = inputStream()?.use { s -> androidx.exifinterface.media.ExifInterface(s) }
            val capturedAtString = exifInterfaceLegacy?.getAttribute(androidx.exifinterface.media.ExifInterface.TAG_DATETIME)

            // EXIF dates use colons in the date part, matching the pattern below; the parsed value
            // goes through toUtc, and a parse failure goes to derror.
            val capturedAt = if (capturedAtString == null) null else {
                try {
                    DateTimeFormat
                        .forPattern("yyyy:MM:dd HH:mm:ss")
                        .parseDateTime(capturedAtString)
                        .toUtc()
                } catch (e: Exception) {
                    derror(e)
                }
            }

            Log2.e("$lat - $long")

            FileExifData(lat, long, capturedAt)
        }
    } catch (e: FileNotFoundException) {
        FileExifData(null, null, null)
    }
}

fun Uri.extractMetaData(): UriMetadata {
    if (scheme.equals("file", ignoreCase = true)) {
        val file = toFile()

        return UriMetadata(
            file.name.removeFileExtension(),
            ".${file.extension}"
        )
    }

    // The extension comes from the mime type, falling back to "tmp"; the name falls back from the
    // display name to the "title" column, then to shared_ plus the current millisecond of the day.
    val ext = extensionOf(this) ?: "tmp"
    val displayName = getFileName(withoutExtension = true) ?: queryTitle(this) ?: "shared_${KodaTimex.now().millisOfDay()}"

    return UriMetadata(
        displayName,
        ".$ext"
    )
}

@Suppress("NOTHING_TO_INLINE")
private fun queryTitle(uri: Uri): String? {
    // All columns are queried and "title" is read from the first row; a missing column or any
    // query error gives null.
    try {
        VeroApp.contentResolver.query(uri, null, null, null, null)?.use {
            val columnIndex = it.getColumnIndex("title")
            if (columnIndex == -1) {
                return null
            }

            it.moveToFirst()
            return it.getString(columnIndex)
        }
    } catch (e: Exception) {
        return null
    }

    return null
}

fun Uri.getFileName(withoutExtension: Boolean = false): String? {
    return try {
        val displayName = if (scheme == ContentResolver.SCHEME_CONTENT) {
            VeroApp.context
                .contentResolver
                .query(this, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                ?.use {
                    val columnIndex = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)

                    if (columnIndex == -1) {
                        // This return leaves getFileName itself, not just the use block.
                        return null
                    } else {
                        it.moveToFirst()
                        it.getString(columnIndex) ?: lastPathSegment
                    }
                }
        } else {
            val file = toFile()
            file.name
        }

        if (withoutExtension) {
            displayName?.removeFileExtension()
        } else {
            displayName
        }
    } catch (e: Exception) {
        null
    }
}

fun Uri.inputStream(): InputStream? {
    return try {
        if (isLocalFile()) {
            VeroApp.contentResolver.openInputStream(this)
        } else {
            URL(toString()).openStream()
        }
    } catch (e: Exception) {
        Analytics.reportException(e)
        null
    }
}

/**
 * Resolves the mime type and normalizes "image/jpg" to "image/jpeg".
 */
fun Uri.mimeType(): String? {
    val mimeType = if (scheme.equals("file", ignoreCase = true)) {
        path?.getMimeType()
    } else {
        VeroApp.contentResolver.getType(this)
    }

    return mimeType?.replace("image/jpg", "image/jpeg")
}

/**
 * Checks if a file is in the cache and copies it to app private storage
 */
@Suppress("NOTHING_TO_INLINE")
inline fun Uri.moveToFilesDir(): Uri? {
    // URIs outside the cache are returned unchanged; cached ones are copied into filesDir and the
    // original is deleted. A failed copy returns null and keeps the original.
    if (!isInCache(this)) {
        return this
    }

    val tmpUri = writeTempCopy(storeInCache = false) ?: return null
    deleteIfLocal()

    return tmpUri
}

/**
 * Only IllegalArgumentException, thrown by toFile for non-file URIs, is caught and reported.
 */
fun Uri.toFileOrNull(): File? {
    return try {
        toFile()
    } catch (e: IllegalArgumentException) {
        Analytics.reportException(e)
        null
    }
}

fun Uri.writeTempCopy(storeInCache: Boolean = true): Uri? {
    try {
        if (scheme.equals("file", ignoreCase = true) && storeInCache) {
            return this
        }

        val inputStream = inputStream() ?: return null
        // Without a display name, a timestamped tmp_ name with the mime-derived extension is used.
        val displayName = getFileName(false) ?: "tmp_${System.currentTimeMillis()}.${extensionOf(this)}"
        val directory = if (storeInCache) {
            VeroApp.context.cacheDir
        } else {
            VeroApp.filesDir
        }
        // Only the last path segment is used so a provided name cannot leave the target directory
        val file = File(directory, File(displayName).name)

        // File.outputStream truncates, so an existing file of the same name in the target
        // directory is replaced.
        inputStream.use { input ->
            file.outputStream().use { output ->
                input.copyTo(output)
            }
        }

        return Uri.fromFile(file)
    } catch (e: Exception) {
        Analytics.reportException(e)
    }

    return null
}

/**
 * Maps the URI's mime type to an extension without a dot, e.g. image/jpeg to jpg.
 */
private fun extensionOf(uri: Uri): String? {
    val mimeType = MimeTypeMap.getSingleton()
    return mimeType.getExtensionFromMimeType(uri.mimeType())
}

private fun isSendIntent(intent: Intent): Boolean {
    return intent.action == Intent.ACTION_SEND
}
