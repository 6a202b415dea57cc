package de.velnenia.scaffolding.app.utilities

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.provider.OpenableColumns
import de.velnenia.scaffolding.app.database.PhotoEntry
import de.velnenia.scaffolding.app.utilities.extensions.toFileOrNull
import io.realm.log.RealmLog
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import timber.log.Timber

/**
 * Helpers that turn content, document and file Uris into local paths or Files, and delete the
 * files behind Uris.
 */
object FileUtils {

    /**
     * Uris that toFileOrNull cannot map to a File are dropped without notice. The rest are
     * deleted.
     */
    fun deleteUris(vararg uris: Uri) {
        val files = uris.mapNotNull { it.toFileOrNull() }.toTypedArray()

        deleteFiles(*files)
    }

    /**
     * Every file is tried even if an earlier delete fails. The summary is logged only when all
     * deletes succeed, which includes an empty list.
     */
    private fun deleteFiles(vararg files: File) {
        val results = files.map { file ->
            file.delete().also {
                Timber.tag(FileUtils::class.java.simpleName).d("Deleted $file: $it")
            }
        }
        if (results.all { it }) {
            Timber.tag(FileUtils::class.java.simpleName).d("Deleted all files with success")
        }
    }

    /**
     * Returns a new empty file in dir. Returns null when name is null, the result would fall
     * outside dir, creation fails, or an IOException occurs.
     */
    private fun createUniqueFile(name: String?, dir: File): File? {
        if (name == null) {
            return null
        }

        var file = File(dir, name)
        // On a name clash, a counter goes before the first dot: "scan.tar.gz" becomes
        // "scan(1).tar.gz", then "scan(2).tar.gz", until a free name is found.
        if (file.exists()) {
            val index = name.indexOf('.')
            val (rawName, extension) =
                if (index > 0) {
                    name.substring(0, index) to name.substring(index)
                }
                else {
                    name to ""
                }
            var copy = 0
            while (file.exists()) {
                copy++
                file = File(dir, "${rawName}($copy)$extension")
            }
        }
        return try {
            // Rejects names such as "../x" or "a/b", whose canonical parent is not dir, so nothing
            // is created outside it.
            if (file.canonicalFile.parentFile != dir.canonicalFile) {
                return null
            }
            // createNewFile returns false if the name was taken after the exists() check.
            val isNewCreated = file.createNewFile()
            if (!isNewCreated) {
                return null
            }
            file.also {
                dir.touchFile()
            }
        }
        catch (e: IOException) {
            RealmLog.error(e.toString())
            null
        }
    }

    /**
     * Overwrites the destination (append = false) in 1024-byte chunks. IOExceptions are only
     * printed, so a partial or empty file can remain.
     */
    private fun copyUriToPath(context: Context, uri: Uri, destinationPath: String?) {

        var inputStream: InputStream? = null
        var outputStream: BufferedOutputStream? = null
        try {
            if (destinationPath == null) throw IOException("destinationPath is null")
            inputStream = context.contentResolver.openInputStream(uri)
            outputStream = BufferedOutputStream(FileOutputStream(destinationPath, false))
            val buf = ByteArray(1024)
            // A null stream from openInputStream is treated as end of data, which leaves the
            // destination empty.
            var length = inputStream?.read(buf) ?: -1
            while (length != -1) {
                outputStream.write(buf, 0, length)
                length = inputStream?.read(buf) ?: -1
            }
        }
        catch (e: IOException) {
            e.printStackTrace()
        }
        finally {
            // Runs whether or not the copy threw. Closing outputStream also writes out its
            // buffered bytes.
            try {
                inputStream?.close()
                outputStream?.close()
            }
            catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Get a file path from a Uri. This will get the path for Storage Access
     * Framework Documents, as well as the _data field for the MediaStore and
     * other file-based ContentProviders. Falls back to the uri string if no path can be resolved.
     *
     * @param context The context.
     * @param uri     The Uri to query.
     */
    fun getPath(context: Context, uri: Uri): String {
        return resolveFilePath(context, uri) ?: uri.toString()
    }

    /**
     * Get the file from a Uri. This will get the file, as well as the _data field for the MediaStore and
     * other file-based ContentProviders.
     *
     * @param context The context.
     * @param uri     The Uri to query.
     */
    fun getFile(context: Context, uri: Uri?): File? {
        if (uri == null) return null
        val path = getPath(context, uri)
        return if (isLocalPath(path)) File(path) else null
    }

    /**
     * Without a MIME type, the name is the last segment of the Uri path. Otherwise it is DISPLAY_NAME
     * from the first row.
     */
    private fun queryDisplayName(context: Context?, uri: Uri): String? {
        var displayName: String? = null
        if (context == null) return displayName
        val type = context.contentResolver.getType(uri)
        if (type == null) {
            val path = uri.path ?: return displayName
            val file = File(path)
            return file.name
        }
        val cursor = context.contentResolver.query(uri, null, null, null, null)
        if (cursor != null) {
            val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            cursor.moveToFirst()
            displayName = cursor.getString(nameIndex)
            cursor.close()
        }
        return displayName
    }

    private fun isLocalPath(path: String?): Boolean {
        return path != null && !path.startsWith("http://") && !path.startsWith("https://")
    }

    /**
     * Get the value of the data column for this Uri. This is useful for
     * MediaStore Uris, and other file-based ContentProviders.
     *
     * @param context       The context.
     * @param uri           The Uri to query.
     * @param selection     (Optional) Filter used in the query.
     * @param selectionArgs (Optional) Selection arguments used in the query.
     * @return The value of the _data column, which is typically a file path.
     */
    fun getDataColumn(context: Context, uri: Uri?, selection: String?, selectionArgs: Array<String>?): String? {
        var cursor: Cursor? = null
        val column = "_data"
        val projection = arrayOf(column)
        try {
            // Throws inside the try, so a null uri ends in the catch and yields null.
            checkNotNull(uri) { "uri is null" }
            cursor = context.contentResolver.query(uri, projection, selection, selectionArgs, null)
            if (cursor != null && cursor.moveToFirst()) {
                val columnIndex = cursor.getColumnIndexOrThrow(column)
                return cursor.getString(columnIndex)
            }
        }
        catch (e: Exception) {
            Timber.tag(FileUtils::class.java.simpleName).e(e.toString())
        }
        finally {
            // Also runs on the early return, so the cursor is closed on every path.
            cursor?.close()
        }
        return null
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is Google Photos.
     */
    private fun isGooglePhotosUri(uri: Uri): Boolean {
        return "com.google.android.apps.photos.content" == uri.authority
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is ExternalStorageProvider.
     */
    private fun isExternalStorageDocument(uri: Uri): Boolean {
        return "com.android.externalstorage.documents" == uri.authority
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is the app's own document provider.
     */
    private fun isAppProviderDocument(uri: Uri): Boolean {
        return "de.beta.veltanex.provider" == uri.authority
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is DownloadsProvider.
     */
    private fun isDownloadsDocument(uri: Uri): Boolean {
        return "com.android.providers.downloads.documents" == uri.authority
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is MediaProvider.
     */
    private fun isMediaDocument(uri: Uri): Boolean {
        return "com.android.providers.media.documents" == uri.authority
    }

    // Intentionally does nothing.
    private fun File.touchFile() {}

    fun getName(text: String?): String? {
        // Keeps everything after the first '/': "image/jpeg" gives "jpeg". Text without '/' comes
        // back whole, because indexOf gives -1 and the substring starts at 0.
        return if (text == null) null else text.substring(text.indexOf('/') + 1)
    }

    /**
     * attempts to resolve document uri to the filesystem path using various content providers. If a downloads
     * document cannot be resolved, the uri is copied to the cache directory and the path of that cache file is used.
     *
     * @param uri the document uri to resolve
     * @return the file system folder path of the document uri if it can be resolved otherwise the cache file path, null
     * if these attempts fail.
     */
    private fun resolveFilePath(context: Context, uri: Uri): String? {
        // Document Uris are matched by authority. A document Uri from any other authority returns
        // null.
        if (DocumentsContract.isDocumentUri(context, uri)) {

            // app's own document provider
            if (isAppProviderDocument(uri)) {
                // Ids from the app's own provider are used directly as paths.
                return DocumentsContract.getDocumentId(uri)
            }

            // ExternalStorageProvider
            if (isExternalStorageDocument(uri)) {
                val docId = DocumentsContract.getDocumentId(uri)
                // Ids look like "primary:DCIM/a.jpg", which gives "<external storage>/DCIM/a.jpg".
                // Other volume types fall through to null.
                val split = docId.split(":").toTypedArray()
                val type = split[0]
                when {
                    "primary".equals(type, ignoreCase = true) -> {
                        return Environment.getExternalStorageDirectory()
                            .toString() + "/" + split[1]
                    }
                    // TODO handle non-primary volumes
                    "home".equals(type, ignoreCase = true) -> {
                        return Environment.getExternalStorageDirectory().toString() + "/documents/" + split[1]
                    }
                }
            }
            else if (isDownloadsDocument(uri)) {
                val id = DocumentsContract.getDocumentId(uri)
                // "raw:/storage/emulated/0/Download/a.pdf" already holds the path after the
                // 4-character prefix.
                if (id != null && id.startsWith("raw:")) {
                    return id.substring(4)
                }
                // Both prefixes are tried in order. Query errors are swallowed and the next prefix
                // is tried.
                val contentUriPrefixesToTry = arrayOf("content://downloads/public_downloads", "content://downloads/my_downloads")
                for (contentUriPrefix in contentUriPrefixesToTry) {
                    try {
                        val contentUri = ContentUris.withAppendedId(Uri.parse(contentUriPrefix), id.toLong())
                        val path = getDataColumn(context, contentUri, null, null)
                        if (path != null) {
                            return path
                        }
                    }
                    catch (e: Exception) {
                    }
                }

                // path could not be retrieved using ContentResolver, therefore copy file to accessible cache using streams
                val fileName = queryDisplayName(context, uri)
                val cacheDir = getDocumentsCacheDir(context)
                // A null display name or a failed creation leaves destinationPath null, so nothing
                // is copied and null is returned.
                val file = createUniqueFile(fileName, cacheDir)
                val destinationPath = file?.absolutePath
                if (destinationPath != null) {
                    copyUriToPath(context, uri, destinationPath)
                }
                return destinationPath
            }
            else if (isMediaDocument(uri)) {
                val docId = DocumentsContract.getDocumentId(uri)
                // Ids look like "image:42". The number is matched against _id in the matching
                // MediaStore table. An unknown type gives a null ref, which getDataColumn turns
                // into null.
                val split = docId.split(":").toTypedArray()
                val type = split[0]
                val ref = when (type) {
                    "image" -> {
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    }
                    "video" -> {
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    }
                    "audio" -> {
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    }
                    else -> {
                        null
                    }
                }
                val selection = "_id=?"
                val selectionArgs = arrayOf(split[1])
                return getDataColumn(context, ref, selection, selectionArgs)
            }
        }
        else if (uri.scheme.equals("content", ignoreCase = true)) {

            // Return the remote address
            return if (isGooglePhotosUri(uri)) uri.lastPathSegment else getDataColumn(context, uri, null, null)
        }
        else if (uri.scheme.equals("file", ignoreCase = true)) {
            // File Uris carry the path directly.
            return uri.path
        }

        return null
    }

    private fun getDocumentsCacheDir(context: Context): File {
        // Holds copies of download documents whose path could not be resolved.
        val sharedDir = File(context.cacheDir, "documents")
        if (!sharedDir.exists()) {
            sharedDir.mkdirs()
        }
        context.cacheDir.touchFile()
        sharedDir.touchFile()
        return sharedDir
    }

    fun deletePhoto(photo: PhotoEntry) {
        // Deletes the file behind the photo's path, but only if toFileOrNull maps it to one.
        deleteUris(photo.path)
    }
}
