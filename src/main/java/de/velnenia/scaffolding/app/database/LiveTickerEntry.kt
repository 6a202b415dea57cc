/*
 * Stores live-ticker events from the backend as Realm objects and turns them into chat rows and
 * project media. fromJson and fromJsonAwait parse one backend JSON object into an entry whose
 * relation fields stay zero or empty when unset. getRelKeys maps those fields back to one RelKeys
 * by fixed priority, and toProjectMedia uses it to build a WorkingOrderFileEntry for file entries.
 * The is* and get* helpers classify an entry by its origin, action and MIME strings, which must
 * equal the apiName values of LiveTickerOrigin and LiveTickerAction.
 */
package de.velnenia.scaffolding.app.database

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.ui.chatrooms.ui.ChatWrapper
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.nextColor
import io.realm.Realm
import java.util.Random
import org.json.JSONObject
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.canAny
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.utilities.dwgMimeTypes
import de.velnenia.scaffolding.app.utilities.excelMimeTypes
import de.velnenia.scaffolding.app.utilities.getMimeType
import de.velnenia.scaffolding.app.utilities.imageMimeTypes
import de.velnenia.scaffolding.app.utilities.orNullIfBlank
import de.velnenia.scaffolding.app.utilities.powerPointMimeTypes
import de.velnenia.scaffolding.app.utilities.videoMimeTypes
import de.velnenia.scaffolding.app.utilities.wordMimeTypes
import de.velnenia.scaffolding.app.utilities.analytics.Analytics
import de.velnenia.scaffolding.app.utilities.extensions.awaitFirst
import de.velnenia.scaffolding.app.utilities.extensions.getStringOrEmpty
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAwait
import de.velnenia.scaffolding.app.utilities.extensions.s
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import logging.Log2
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Only file-origin entries that resolve to RelKeys become media; the rest are dropped by
 * mapNotNull. Realm's insertOrUpdate needs an open write transaction on the given realm.
 */
fun List<LiveTickerEntry>.persistImagesAsProjectMedia(realm: Realm) {
    realm.insertOrUpdate(this.filter { it.isFile() }.mapNotNull { it.toProjectMedia() })
}

/**
 * An unknown employee number gets the fallback name and a fresh random colour, so its colour can
 * change on every call.
 */
suspend fun LiveTickerEntry.toChatWrapper(): ChatWrapper {
    val employee = EmployeeEntry.fetchByPnrSafe(employeeNo)
    val color = employee?.chatColor ?: Random().nextColor()
    val name = employee?.getNameForChat() ?: getAppString(R.string.unknownEmployee)
    return ChatWrapper(this, name, color, false)
}

fun List<LiveTickerEntry>.toChatWrapper(): List<ChatWrapper> {
    // Each employee is loaded only once, however many entries refer to it
    val employees = Realm.getDefaultInstance().use { realm ->
        this.map { it.employeeNo }.distinct().associateWith { EmployeeEntry.fetchByPnr(it, realm) }
    }
    // Names and colours come from the map built above. A missing employee gets a separate random
    // colour per entry, so two messages from the same unknown sender may differ.
    return this.map {
        val name = employees[it.employeeNo]?.getNameForChat() ?: getAppString(R.string.unknownEmployee)
        val color = employees[it.employeeNo]?.chatColor ?: Random().nextColor()
        ChatWrapper(it, name, color, false)
    }
}

/**
 * Compares timestamps as strings, newest first; this matches time order only while all timestamps
 * share one fixed-width, most-significant-first format.
 */
fun List<LiveTickerEntry>.sorted() = this.sortedByDescending { it.timestamp }

/**
 * Field defaults of "" and 0 mean "not set"; getRelKeys, the is*Related checks and
 * hasRelatedScaffold all rely on those values.
 */
open class LiveTickerEntry() : RealmObject() {

    /**
     * Filled from the backend compound key; equals and hashCode use only this field.
     */
    @PrimaryKey
    var id: String = ""
    var timestamp: String = ""
    var creationTime: String = ""
    var employeeNo: Long = 0L
    var action: String = ""
    var description: String = ""
    var origin: String = ""
    var targetId: String = ""
    /**
     * Zero here means no related project; getRelKeys falls back to this field last.
     */
    var relatedProject: Long = 0L
    var relatedProjectFiscalYear: Int = 0
    var relatedWorkingOrder: Long = 0L
    var relatedQuotationRequest: Long = 0L
    var relatedEmployee: Long = 0L
    var relatedResource: Long = 0L
    var relatedFile: Long = 0L
    var relatedComment: Long = 0L
    var relatedChatRoomId: Long = 0L
    var relatedFileUploadTime: String = ""
    var relatedTask: String = ""
    var projectName: String = ""
    var searchName: String = ""
    var filePath: String = ""
    var thumbPath: String = ""
    var relatedCustomer: Long = 0L
    var fileDescription: String = ""
    var quotationRequestName: String = ""
    var clientApplication: String = ""
    var employeeDisplayName: String = ""
    /**
     * Kept as a string; getRelKeys parses it as a number, while hasRelatedScaffold compares it as
     * text.
     */
    var relatedScaffoldId: String = ""
    var relatedScaffoldName: String = ""
    /**
     * fromJson sets this to true for every entry it parses.
     */
    var isSynced: Boolean = false
    /**
     * Set only for file entries in fromJson; while null, every MIME check here is false except
     * isDocument, which is true.
     */
    var mimeType: String? = null

    /**
     * Fills exactly one group of relation fields from the given RelKeys and leaves the rest at
     * their defaults.
     */
    constructor (relKeys: RelKeys?): this() {
        applyRelKeys(relKeys)
    }

    /**
     * Null or any kind not listed falls into else. It is reported and logged, and the entry keeps
     * no relation, so getRelKeys later returns null for it.
     */
    private fun applyRelKeys(relKeys: RelKeys?) {
        when (relKeys) {
            is RelKeys.Project -> {
                relatedProject = relKeys.projectId
            }
            is RelKeys.WorkingOrder -> {
                relatedProject = relKeys.projectId
                relatedWorkingOrder = relKeys.workingOrderId
            }
            is RelKeys.Scaffold -> {
                relatedProject = relKeys.projectId
                relatedScaffoldId = relKeys.scaffoldId.toString()
            }
            is RelKeys.Resource -> {
                relatedResource = relKeys.resourceId
            }
            is RelKeys.Employee -> {
                relatedEmployee = relKeys.employeeId
            }
            is RelKeys.Customer -> {
                relatedCustomer = relKeys.customerId
            }
            is RelKeys.ChatRoom -> {
                relatedChatRoomId = relKeys.chatRoomId
            }
            is RelKeys.PrivateChatRoom -> {
                // The other employee's id is stored as the chat room id, so getRelKeys reads it
                // back as an ordinary chat room.
                relatedChatRoomId = relKeys.employeeId
            }
            is RelKeys.QuotationRequest -> {
                // Widened to Long for storage; getRelKeys narrows it back with toInt.
                relatedQuotationRequest = relKeys.requestId.toLong()
            }
            else -> {
                val errorMessage = "Unhandled RelKeys($relKeys)"
                Analytics.reportException(IllegalArgumentException(errorMessage))
                Log2.tag(LiveTickerEntry::class.java.simpleName).error(errorMessage)
            }
        }
    }

    /**
     * Multi-line dump of every relation field, used only in getRelKeys' error message.
     */
    private fun describeRelations() =
        """Related project = $relatedProject
Related wo = $relatedWorkingOrder
Related scaffoldId = $relatedScaffoldId
Related chatRoomId = $relatedChatRoomId
Related employee = $relatedEmployee
Related resource = $relatedResource
Related quotation request = $relatedQuotationRequest
Related customer = $relatedCustomer
Related file = $relatedFile
"""


    /**
     * Non-comment entries are always shown; comments need chat read or chat write permission.
     */
    fun canDisplayEntry(): Boolean {
        return (isComment() && canAny(Permission.project_chat_read, Permission.project_chat_write)) || !isComment()
    }

    fun formattedPreview(): String {
        return if (isFile()) R.string.chatRoomImage.s() else description
    }

    /**
     * Entries written by the logged-in user, matched on Prefs.pnr, show the "you" string instead
     * of the stored display name.
     */
    fun formattedSender(): String {
        return if (employeeNo == Prefs.pnr) R.string.projectChatYou.s() else employeeDisplayName
    }

    /**
     * Matches the stored action against apiName, so "PAUSE" yields BREAK and an unknown action
     * yields null.
     */
    fun getActionEnum(): LiveTickerAction? = LiveTickerAction.values().firstOrNull { it.apiName == action }

    /**
     * The first match wins, so the order matters. A FILECOMMENT action from origin files reports
     * FileComment, not NewFile. An origin of "hours" matches none and gives null.
     */
    fun getEventType(): LiveTickerEventType? {
        return when {
            isFileComment() -> LiveTickerEventType.FileComment
            isNewWorkingOrder() -> LiveTickerEventType.NewWorkingOrder
            isFile() -> LiveTickerEventType.NewFile
            isComment() -> LiveTickerEventType.ProjectComment
            isTimeTracking() -> LiveTickerEventType.TimeTracking
            else -> null
        }
    }

    /**
     * Checked in this order with the first hit winning; images and a null MIME type fall through
     * to the generic file icon.
     */
    fun getIconByMimeType() = when {
        this.isPdf() -> R.drawable.ic_pdf_file
        this.isWord() -> R.drawable.ic_doc_file
        this.isDwg() -> R.drawable.ic_dwg_file
        this.isPowerPoint() -> R.drawable.ic_powerpoint_file
        this.isExcel() -> R.drawable.ic_excel_file
        this.isVideo() -> R.drawable.ic_video_file
        else -> R.drawable.ic_file
    }

    /**
     * Priority runs chat room, employee, resource, scaffold, working order, quotation request,
     * project. Example: relatedProject 12 with relatedWorkingOrder 5 gives WorkingOrder(12, 5). If
     * relatedChatRoomId is also set, it gives the chat room instead. With no field set, the error
     * is reported and null is returned.
     */
    fun getRelKeys(): RelKeys? {
        return when {
            relatedChatRoomId != 0L -> RelKeys.forChatRoom(relatedChatRoomId)
            relatedEmployee != 0L -> RelKeys.forEmployee(relatedEmployee)
            relatedResource != 0L -> RelKeys.forResource(relatedResource)
            // Elvis binds tighter than !=, so an empty or non-numeric scaffold id counts as 0 and
            // falls through. A scaffold only wins when both it and the project are non-zero.
            relatedScaffoldId.toLongOrNull() ?: 0L != 0L && relatedProject != 0L -> RelKeys.Scaffold(projectId = relatedProject, scaffoldId = relatedScaffoldId.toLong())
            // The project id is passed as stored, which may still be 0 here.
            relatedWorkingOrder != 0L -> RelKeys.forWorkingOrder(projectId = relatedProject, workingOrderId = relatedWorkingOrder)
            relatedQuotationRequest != 0L -> RelKeys.forRequest(relatedQuotationRequest.toInt())
            relatedProject != 0L -> RelKeys.forProject(relatedProject)
            else -> {
                val errorMessage = "Cannot parse relKeys for item id: $id with related fields: ${describeRelations()}"
                Analytics.reportException(IllegalArgumentException(errorMessage))
                Log2.tag(LiveTickerEntry::class.java.simpleName).error(errorMessage)
                null
            }
        }
    }

    fun isNewWorkingOrder(): Boolean {
        return origin == LiveTickerOrigin.WorkingOrders.apiName &&
                action == LiveTickerAction.CREATE.apiName
    }

    /**
     * Returns null for non-file entries and for entries without resolvable RelKeys. A non-numeric
     * targetId becomes file id -1. The name is the last path segment, e.g. "a/b/photo.jpg" gives
     * "photo.jpg"; a path without "/" is used whole. The MIME type is recomputed from the path
     * rather than read from the field.
     */
    fun toProjectMedia(): WorkingOrderFileEntry? {
        if (!isFile()) return null

        val relKeys = getRelKeys() ?: return null
        val fileId = targetId.toIntOrNull() ?: -1
        val relType = relKeys.relType.rawType
        val ownerUid = relKeys.compoundKey
        val fileName = filePath.substringAfterLast('/')
        val mimeType = filePath.getMimeType()
        return WorkingOrderFileEntry(
            id = fileId,
            relType = relType,
            relKey = ownerUid,
            filePath = filePath,
            thumbPath = thumbPath,
            fileName = fileName,
            desc = description,
            uploader = employeeNo,
            creationTime = timestamp,
            mimeType = mimeType
        )
    }

    fun isFile() = origin == LiveTickerOrigin.Files.apiName

    private fun isTimeTracking() = origin == LiveTickerOrigin.TimeTracking.apiName

    /**
     * Two entries with the same id are equal whatever their other fields hold, consistent with
     * hashCode.
     */
    override fun equals(other: Any?) = (other as? LiveTickerEntry)?.id == id

    override fun hashCode() = id.hashCode()

    /**
     * A blank creationTime falls back to the backend timestamp.
     */
    fun getTimestampForChat() = creationTime.orNullIfBlank() ?: timestamp

    /**
     * Lexicographic string comparison: "" and "0" give false, "5" and "10" give true (since '1' >
     * '0'), and "-3" gives false.
     */
    val hasRelatedScaffold: Boolean
        get() = relatedScaffoldId > "0"

    fun isVeltaNex() = clientApplication == "VeltaNex"

    /**
     * Needs a comment or image entry plus a positive chat room id, so chat rooms stored as 0 never
     * qualify.
     */
    fun isChatRoomRelated() = (isComment() || isImage()) && relatedChatRoomId > 0L

    fun isComment() = origin == LiveTickerOrigin.Comments.apiName

    fun isCustomerFile() = isFile() && isCustomerRelated()

    fun isCustomerRelated() = relatedCustomer != 0L

    /**
     * True for anything that is neither image nor video, including non-file entries with a null
     * MIME type.
     */
    fun isDocument() = !isImage() && !isVideo()

    fun isDwg() = dwgMimeTypes.contains(mimeType)

    fun isEmployeeFile() = isFile() && relatedEmployee != 0L

    fun isExcel() = excelMimeTypes.contains(mimeType)

    fun isFileComment() = action == LiveTickerAction.FILECOMMENT.apiName

    fun isImage(): Boolean = imageMimeTypes.contains(mimeType)

    fun isPdf() = mimeType == "application/pdf"

    fun isPowerPoint() = powerPointMimeTypes.contains(mimeType)

    fun isQuotationRequestFile() = isFile() && isQuotationRequestRelated()

    fun isQuotationRequestRelated() = relatedQuotationRequest != 0L

    fun isResourceFile() = isFile() && relatedResource != 0L

    fun isVideo() = videoMimeTypes.contains(mimeType)

    fun isWord() = wordMimeTypes.contains(mimeType)

    companion object {

        // Runs on the main thread because Realm's executeTransactionAsync needs a looper thread.
        // Every match for the id is deleted; since id is the primary key, that is at most one row.
        // The success callback resumes the coroutine, and the error callback rethrows the failure
        // to the caller.
        suspend fun deleteByIdAwait(id: String, realm: Realm) {
            return withContext(Dispatchers.Main) {
                suspendCancellableCoroutine<Unit> { continuation ->
                    realm.executeTransactionAsync({ tempRealm ->
                        val ticker = tempRealm.where(LiveTickerEntry::class.java)
                            .equalTo("id", id)
                            .findAll()
                        ticker.deleteAllFromRealm()
                    }, { continuation.resume(Unit) }, { tr ->
                        continuation.resumeWithException(tr)
                    })
                }
            }
        }

        // No dispatcher switch, so the caller must already be on the thread that owns the given
        // realm.
        suspend fun fetchForPhotoUidAwait(uid: String, realm: Realm): LiveTickerEntry? {
            return realm.where(LiveTickerEntry::class.java).equalTo("id", uid).awaitFirst()
        }

        // Opens the default Realm on the main thread just for this query and closes it through use
        // when the block returns.
        suspend fun fetchByIdAwait(id: String): LiveTickerEntry? {
            return withContext(Dispatchers.Main) {
                Realm.getDefaultInstance().use {
                    it.where(LiveTickerEntry::class.java)
                        .equalTo("id", id)
                        .awaitFirst()
                }
            }
        }

        // Parses the entry and stores its derived file media, if any; the entry itself is not
        // saved here.
        suspend fun fromJsonAwait(json: JSONObject): LiveTickerEntry {
            val liveTickerEntry = fromJson(json, false)
            liveTickerEntry.toProjectMedia()?.insertOrUpdateAwait()
            return liveTickerEntry
        }

        @Deprecated("For Backend Sync Use fromJsonAwait()")
        fun fromJson(json: JSONObject, updateCurrentModel: Boolean = true): LiveTickerEntry {
            val liveTickerEntry = LiveTickerEntry()

            // the backend's compound key serves as primary key
            liveTickerEntry.id = json.getString("compoundKey")

            liveTickerEntry.timestamp = json.optString("timestamp")
            liveTickerEntry.creationTime = json.optString("creationTime")

            liveTickerEntry.employeeNo = json.getLong("employeeNo")

            liveTickerEntry.action = json.getString("action")

            liveTickerEntry.description = json.optString("description")

            liveTickerEntry.origin = json.getString("origin")

            liveTickerEntry.targetId = json.optString("targetID")

            liveTickerEntry.relatedProject = json.optLong("relatedProject")

            // A missing project year stays 0.
            liveTickerEntry.relatedProjectFiscalYear = json.optInt("projectYear", 0)

            liveTickerEntry.relatedChatRoomId = json.optLong("relatedChatRoom")

            liveTickerEntry.relatedWorkingOrder = json.optLong("relatedWorkingOrder")

            liveTickerEntry.relatedQuotationRequest = json.optLong("relatedQuotationRequest")

            liveTickerEntry.relatedEmployee = json.optLong("relatedEmployee")

            liveTickerEntry.relatedResource = json.optLong("relatedResource")

            liveTickerEntry.relatedTask = json.optString("relatedTask")

            liveTickerEntry.relatedFile = json.optLong("relatedFile")


            // An absent nested object gives "", but an object present without the inner key throws
            // from getString.
            liveTickerEntry.projectName = json.optJSONObject("project")?.getString("projectName") ?: ""

            liveTickerEntry.searchName = json.optJSONObject("customer")?.getString("searchName") ?: ""

            liveTickerEntry.filePath = json.optString("filepath")
            liveTickerEntry.thumbPath = json.optString("thumbpath")

            liveTickerEntry.quotationRequestName = json.optJSONObject("quotationRequest")?.optString("name") ?: ""

            liveTickerEntry.relatedCustomer = json.optLong("relatedCustomer")

            liveTickerEntry.relatedComment = json.optLong("relatedComment")

            // The MIME type is derived from the file path and only for file-origin entries; all
            // others stay null.
            liveTickerEntry.mimeType = if (liveTickerEntry.isFile()) liveTickerEntry.filePath.getMimeType() else null

            json.optJSONObject("file")?.let {
                liveTickerEntry.fileDescription = it.optString("description")
                liveTickerEntry.relatedFileUploadTime = it.optString("uploadTime")
            }
            liveTickerEntry.clientApplication = json.getStringOrEmpty("clientApplication")
            // Prefers the display name inside the nested employee object and falls back to the
            // top-level key.
            liveTickerEntry.employeeDisplayName = json.optJSONObject("employee")?.getStringOrEmpty("employeeDisplayName") ?: json.getStringOrEmpty("employeeDisplayName")
            liveTickerEntry.relatedScaffoldId = json.getStringOrEmpty("relatedScaffold")
            liveTickerEntry.relatedScaffoldName = json.getStringOrEmpty("relatedScaffoldName")
            liveTickerEntry.isSynced = true
            return liveTickerEntry
        }

        // Comment entries carry ids of the form "<origin>-<comment id>", e.g. comment 42 is looked
        // up as "comments-42".
        suspend fun fetchForCommentAwait(forComment: CommentEntry, realm: Realm): LiveTickerEntry? {
            return withContext(Dispatchers.Main) {
                realm.where(LiveTickerEntry::class.java).equalTo("id", "${LiveTickerOrigin.Comments.apiName}-${forComment.id}").awaitFirst()
            }
        }
    }

}
