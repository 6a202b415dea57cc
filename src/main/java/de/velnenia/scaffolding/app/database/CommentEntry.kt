/*
 * Holds a comment as a Realm record and moves it between server JSON, local storage and live
 * ticker entries. Comments from the server come in through fromJson as Synced, while locally
 * written ones get an ID from generateId and stay Unsynced until something else changes their
 * status. The sync state is stored as the string _syncStatus, and the ignored syncStatus property
 * maps it to and from the enum. Equality ignores the ID, so a local draft can match its server
 * copy. Each query opens the default Realm and closes it once the call finishes.
 */
package de.velnenia.scaffolding.app.database

import org.json.JSONObject

import com.github.salomonbrys.kotson.jsonObject
import com.google.gson.JsonObject

import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.utilities.toUtc
import de.velnenia.scaffolding.app.utilities.extensions.awaitAll
import de.velnenia.scaffolding.app.utilities.extensions.getLongOrNull
import de.velnenia.scaffolding.app.utilities.extensions.getStringOrEmpty
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAwait

import io.realm.Realm
import io.realm.RealmObject
import io.realm.Sort
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.joda.time.DateTime

open class CommentEntry : RealmObject() {
    @PrimaryKey
    var id: Long = -1
    var targetId: Long = -1
    var parentId: Long? = null
    var parentFid: Long? = null
    var text: String = ""
    var createdBy: Long = -1
    var createdOn: String = ""
    /**
     * Persisted form of the sync state; writes through syncStatus keep this name in step with the
     * enum.
     */
    var _syncStatus: String = SyncStatus.Unsynced.name
    var commentType: String = ""
    var relType: String = "" //string containing a type (this string is used to populate a RelType)
    var relKey1: Long = 0 //the first key required to find the corresponding data
    var relKey2: Long? = null //the second key required to find the corresponding data
    var editedOn: String = ""

    /**
     * The getter resolves the stored name to an enum value and falls back to the backing field
     * when the string matches no constant.
     */
    @Ignore
    var syncStatus: SyncStatus = SyncStatus.Unsynced
        get() = SyncStatus.values()
            .firstOrNull { it.name == _syncStatus } ?: field
        set(value) {
            field = value
            _syncStatus = field.name
        }

    /**
     * Compares two comment entries and returns true if they are technically the same, i.e. if they
     * belong to the same target and have the same creator, creation date, text and comment type.
     * This doesn't return true if the comment ids are the same, since new comments are created
     * as unsynced and get their final id from the server afterwards.
     */
    override fun equals(other: Any?): Boolean {
        // ID, parents, edit date and relation keys are not compared, so a local draft with ID 3
        // equals the server entry with ID 812 if the other five fields match.
        return when (other) {
            is CommentEntry -> other.targetId == targetId &&
                other.createdBy == createdBy &&
                other.createdOn == createdOn &&
                other.text == text &&
                other.commentType == commentType

            else -> false
        }
    }

    override fun hashCode(): Int {
        // Uses a subset of the fields that equals compares, so objects that are equal always get
        // the same hash.
        return "$createdBy-$createdOn-$text-$commentType".hashCode()
    }

    fun getRelKeys(): RelKeys? = RelKeys.fromRaw(relType, relKey1, relKey2)

    fun isEdited(): Boolean = editedOn.isNotBlank()

    /**
     * Either the shortcode or the emoji counts as a thumbs-up.
     */
    fun isThumbsUp() = text == ThumbsUpText || text == ThumbsUpIcon

    /**
     * Only parentId counts, so thread entries that store their parent in parentFid still report
     * true.
     */
    val isTopLevelComment: Boolean
        get() = parentId == null

    companion object {

        const val ThumbsUpText = ":thumbsup:"
        const val ThumbsUpIcon = "👍"

        /**
         * Generates the next ID for an entry of the given target. This does not add the entry to the Realm
         * database, so that's the caller's responsibility.
         *
         * @param relatedFileId the ID of the target this entry will relate to
         */
        fun generateId(relatedFileId: Long, realm: Realm): Long {
            // The largest ID among this target's comments plus one, so IDs 3 and 7 give 8. When
            // the target has no comments, max returns null and the result is 1.
            return realm.where(CommentEntry::class.java)
                .equalTo(CommentEntry::targetId.name, relatedFileId)
                .max(CommentEntry::id.name)
                ?.toLong()?.plus(1L) ?: 1L
        }

        fun fromJson(json: JSONObject, fileId: Long, type: CommentResourceType): CommentEntry? {
            // An entry without a visible flag is kept, and one marked false yields null instead of
            // a comment.
            if (!json.optBoolean("visible", true)) return null

            val item = CommentEntry()

            // getLong and getString throw when these keys are missing or not convertible, so only
            // parentCommentId and editedOn may be left out.
            item.id = json.getLong("ID")
            item.parentId = json.getLongOrNull("parentCommentId")
            item.text = json.getStringOrEmpty("commentText")
            item.createdBy = json.getLong("createdBy")
            item.createdOn = json.getString("createdOn")
            // optString gives an empty string when the key is absent, which makes isEdited false.
            item.editedOn = json.optString("editedOn")
            item.commentType = type.name
            // Entries parsed from the server are marked as already synced, so fetchAllUnsynced
            // skips them.
            item.syncStatus = SyncStatus.Synced
            item.targetId = fileId

            return item
        }

        @Deprecated("Use generateComment instead")
        fun generateComment(
            targetId: Long,
            content: String,
            parentId: Long? = null,
            type: CommentResourceType = CommentResourceType.Files
        ): CommentEntry {
            // Reads the next ID and writes the comment on the calling thread, inside a blocking
            // transaction on the default Realm.
            Realm.getDefaultInstance().use { realm ->
                val item = CommentEntry()

                //generate an ID for the new entry
                item.id = generateId(targetId, realm)

                item.commentType = type.name
                item.targetId = targetId
                item.parentId = parentId
                item.text = content
                item.createdBy = Prefs.pnr
                item.createdOn = DateTime().toUtc()

                realm.executeTransaction {
                    it.insertOrUpdate(item)
                }

                return item
            }
        }

        /**
         * Builds an Unsynced comment for the target in relKeys.relKey1, stores it and returns it;
         * the IO dispatcher keeps the Realm work off the caller's thread.
         */
        suspend fun generateComment(
            relKeys: RelKeys,
            text: String,
            parentId: Long? = null,
            isThreadEntry: Boolean = false,
            type: CommentResourceType = CommentResourceType.Files,
            threadStarterId: Long? = null
        ): CommentEntry? =
            withContext(Dispatchers.IO) {
                // If the target's next free ID is 300 and the thread starter is 500, the new ID is
                // 501; if the next free ID is 700, it stays 700.
                Realm.getDefaultInstance().use { realm ->
                    val item = CommentEntry()
                    // A thread starter ID sets a lower bound, so starter 500 gives at least 501.
                    item.id = maxOf(threadStarterId?.plus(1L) ?: 0L,
                        generateId(relKeys.relKey1, realm))

                    item.commentType = type.name
                    item.targetId = relKeys.relKey1
                    // A thread reply keeps its parent in parentFid and leaves parentId null, while
                    // a normal reply does the opposite.
                    if (isThreadEntry) {
                        item.parentFid = parentId
                    } else {
                        item.parentId = parentId
                    }
                    item.text = text
                    item.createdBy = Prefs.pnr
                    item.createdOn = DateTime().toUtc()
                    // Stores the relation keys as raw fields so getRelKeys can rebuild them later
                    // through RelKeys.fromRaw.
                    item.relType = relKeys.relType.rawType
                    item.relKey1 = relKeys.relKey1
                    item.relKey2 = relKeys.relKey2
                    item.insertOrUpdateAwait(realm)
                    return@withContext item
                }
            }

        // ----------------------------------------
        // REALM QUERIES
        // ----------------------------------------

        suspend fun fetchAllForFile(fileId: Long): List<CommentEntry> =
            withContext(Dispatchers.Main) {
                // Runs on the main dispatcher and sorts by the createdOn string, so the order is
                // chronological only as far as the timestamp text sorts that way.
                Realm.getDefaultInstance().use { realm ->
                    realm.where(CommentEntry::class.java)
                        .equalTo(CommentEntry::targetId.name, fileId)
                        .sort(CommentEntry::createdOn.name, Sort.ASCENDING)
                        .awaitAll()
                }
            }

        suspend fun fetchAllUnsynced(fileId: Long): List<CommentEntry> {
            return withContext(Dispatchers.Main) {
                // Matches on the stored enum name, so only rows whose _syncStatus is exactly
                // "Unsynced" are returned.
                Realm.getDefaultInstance().use { realm ->
                    realm.where(CommentEntry::class.java)
                        .equalTo(CommentEntry::targetId.name, fileId)
                        .equalTo(CommentEntry::_syncStatus.name, SyncStatus.Unsynced.name)
                        .sort(CommentEntry::createdOn.name, Sort.ASCENDING)
                        .awaitAll()
                }
            }
        }
    }

    override fun toString(): String {
        return "CommentEntry(id=$id, targetId=$targetId, parentId=$parentId, parentFid=$parentFid, text='$text', createdBy=$createdBy, createdOn='$createdOn', _syncStatus='$_syncStatus', commentType='$commentType', relType='$relType', relKey1=$relKey1, relKey2=$relKey2, editedOn='$editedOn', relKeys=${getRelKeys()}, isEdited=${isEdited()}, syncStatus=$syncStatus)"
    }

    /**
     * The payload carries only text, creator, creation time and, when present, the parent ID; ID,
     * type, edit date and relation keys are left out.
     */
    fun toJson(): JsonObject {
        val json = jsonObject(
            "commentText" to text,
            "createdBy" to createdBy,
            "createdOn" to createdOn
        )

        if (parentId != null) json.addProperty("parentCommentId", parentId)
        return json
    }

    /**
     * Maps the comment onto a ticker entry, and missing related IDs become 0.
     */
    fun toLiveTickerEntry(keys: RelKeys, action: LiveTickerAction, relatedCommentId: Long? = null, relatedFileId: Long? = null) =
        LiveTickerEntry(keys).also { item ->
            item.action = action.apiName
            // The comment's creation time fills both the ticker's timestamp and its creation time.
            item.timestamp = createdOn
            item.creationTime = createdOn
            item.employeeNo = createdBy
            item.description = text
            item.relatedComment = relatedCommentId ?: 0L
            item.relatedFile = relatedFileId ?: 0L
            item.origin = LiveTickerOrigin.Comments.apiName
            item.targetId = id.toString()
            // The ticker ID joins the origin name and the comment ID with a hyphen, so comment 42
            // gets the origin name followed by "-42".
            item.id = "${item.origin}-${item.targetId}"
        }
}
