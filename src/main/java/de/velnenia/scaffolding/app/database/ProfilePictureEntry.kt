/*
 * Keeps one profile picture per person number in Realm and builds it either from server JSON or
 * from a local URI. Entries built from JSON are marked synced. Entries built from a URI take their
 * number from Prefs and stay unsynced. Writing path stores the URI as text in _path and fills in
 * the name fields that later name the upload. Lookups open the default Realm on the main
 * dispatcher and close it once the query finishes.
 */
package de.velnenia.scaffolding.app.database

import org.json.JSONObject
import android.net.Uri
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.utilities.extensions.awaitFirst
import de.velnenia.scaffolding.app.utilities.extensions.extractMetaData
import io.realm.Realm
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.kotlin.where
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class ProfilePictureEntry : RealmObject() {

    /**
     * As the primary key, pnr allows at most one stored picture per person; -1 marks an entry
     * whose number has not been set yet.
     */
    @PrimaryKey
    var pnr: Long = -1
    var fid: Long = -1
    var _path: String = ""
    var uploadTime = ""
    var synced: Boolean = false
    var description: String = ""
    var fileName: String = ""
    var fileExtension: String = ""

    // Setting the URI also takes over file name and extension from its metadata.
    var path: Uri
        get() = Uri.parse(_path)
        set(value) {
            _path = value.toString()
            value.extractMetaData().also { (name, extension) ->
                fileName = name
                fileExtension = extension
            }
        }

    /**
     * Name and extension are joined with nothing added between them, e.g. "avatar" and ".png" give
     * "avatar.png". An empty fileName falls back to the fixed default even when an extension is
     * set.
     */
    private val uploadFileName: String
        get() = if (fileName.isNotEmpty()) fileName + fileExtension else "profile_picture.jpg"

    fun toMultipartParams(): List<Pair<String, String>> {
        return listOf(
            "filename" to uploadFileName,
        )
    }

    companion object {

        fun pictureFromJson(json: JSONObject, pnr: Long): ProfilePictureEntry {
            return ProfilePictureEntry().apply {
                this.pnr = pnr
                fid = json.getLong("fid")
                // This assignment goes through the path setter, so fileName and fileExtension come
                // from the server's file path.
                path = Uri.parse(json.getString("file_path"))
                uploadTime = json.getString("upld_time")
                description = json.optString("descr")
                synced = true
            }
        }

        fun pictureFromUri(uri: Uri): ProfilePictureEntry {
            return ProfilePictureEntry().apply {
                pnr = Prefs.pnr
                path = uri
            }
        }

        suspend fun fetchOwnProfilePictureAwait(): ProfilePictureEntry? {
            return fetchPictureByPnrAwait(Prefs.pnr)
        }

        suspend fun fetchPictureByPnrAwait(pnr: Long): ProfilePictureEntry? {
            return withContext(Dispatchers.Main) {
                Realm.getDefaultInstance().use {
                    it.where<ProfilePictureEntry>()
                        .equalTo("pnr", pnr)
                        .awaitFirst()
                }
            }
        }
    }
}
