/*
 * Turns incoming push payloads, given as JSONObject, into stored records and user notifications,
 * written as extension functions on FirebaseMessagingService. Each public on* handler reads and
 * checks its fields, persists what it parsed through the repos or the insert helpers, updates
 * last-comment state where relevant, and then builds a notification with a tap intent and a back
 * stack of activities. Several handlers launch on a Main coroutine scope and move blocking work
 * such as image loading or live ticker sync to Dispatchers.IO. Notification ids come from VeroApp
 * constants, and the chat, feedback and chat-room notifications built here all share the
 * "notificationChannelChatRoom" channel.
 */
package de.velnenia.scaffolding.app.services.firebase

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.core.os.bundleOf
import com.squareup.picasso.Picasso
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.activity.workingorderdetail.DetailActivity
import de.velnenia.scaffolding.app.activity.workingorderlist.WorkingOrderListActivity
import de.velnenia.scaffolding.app.database.ChatRoomEntry
import de.velnenia.scaffolding.app.database.ClassificationInfoEntry
import de.velnenia.scaffolding.app.database.CommentEntry
import de.velnenia.scaffolding.app.database.CommentResourceType
import de.velnenia.scaffolding.app.database.CommentType
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.database.LiveTickerEntry
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.database.WorkingOrderEntry
import de.velnenia.scaffolding.app.database.WorkingOrderFileEntry
import de.velnenia.scaffolding.app.database.documentation.DocumentEntry
import de.velnenia.scaffolding.app.database.documentation.NOT_SET
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.database.documentation.RelType
import de.velnenia.scaffolding.app.database.toChatWrapper
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.god.intentForState
import de.velnenia.scaffolding.app.network.LastCommentParser
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.network.canAny
import de.velnenia.scaffolding.app.network.syncLiveTickerEntriesForProject
import de.velnenia.scaffolding.app.provider.Contract
import de.velnenia.scaffolding.app.sync.BookedNotificationHelper
import de.velnenia.scaffolding.app.ui.chatrooms.ui.ChatRoomDetailUI
import de.velnenia.scaffolding.app.ui.detailview.DetailFragmentType
import de.velnenia.scaffolding.app.ui.documentation.DocumentDetailParams
import de.velnenia.scaffolding.app.ui.documentation.DocumentListFragment
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableEntity
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.WoBookable
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.fetchBookableForId
import de.velnenia.scaffolding.app.utilities.BackStacks
import de.velnenia.scaffolding.app.utilities.Intents
import de.velnenia.scaffolding.app.utilities.Notificator
import de.velnenia.scaffolding.app.utilities.analytics.Analytics
import de.velnenia.scaffolding.app.utilities.beepRepeating
import de.velnenia.scaffolding.app.utilities.downloadFile
import de.velnenia.scaffolding.app.utilities.dwgMimeTypes
import de.velnenia.scaffolding.app.utilities.excelMimeTypes
import de.velnenia.scaffolding.app.utilities.fromServerDateTimeRobust
import de.velnenia.scaffolding.app.utilities.fromServerDateTimeRobustToDate
import de.velnenia.scaffolding.app.utilities.getMimeType
import de.velnenia.scaffolding.app.utilities.msgMimeType
import de.velnenia.scaffolding.app.utilities.notifyChange
import de.velnenia.scaffolding.app.utilities.orNullIfBlank
import de.velnenia.scaffolding.app.utilities.orNullIfEmpty
import de.velnenia.scaffolding.app.utilities.toUtc
import de.velnenia.scaffolding.app.utilities.videoMimeTypes
import de.velnenia.scaffolding.app.utilities.wordMimeTypes
import de.velnenia.scaffolding.app.utilities.extensions.UnsupportedMimeType
import de.velnenia.scaffolding.app.utilities.extensions.asRealmList
import de.velnenia.scaffolding.app.utilities.extensions.derror
import de.velnenia.scaffolding.app.utilities.extensions.getIntOrNull
import de.velnenia.scaffolding.app.utilities.extensions.getLongOrNull
import de.velnenia.scaffolding.app.utilities.extensions.getSafe
import de.velnenia.scaffolding.app.utilities.extensions.getStringOrEmpty
import de.velnenia.scaffolding.app.utilities.extensions.getStringOrNull
import de.velnenia.scaffolding.app.utilities.extensions.getVideoThumbnailFor
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAll
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAwait
import de.velnenia.scaffolding.app.utilities.extensions.intentOf
import de.velnenia.scaffolding.app.utilities.extensions.optRelType
import de.velnenia.scaffolding.app.utilities.extensions.q
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.sendLocalBroadcast
import de.velnenia.scaffolding.app.utilities.extensions.string
import de.velnenia.scaffolding.app.utilities.extensions.toArrayWithJsonObjects
import de.velnenia.scaffolding.app.utilities.extensions.toLongList
import de.velnenia.scaffolding.app.utilities.extensions.toRealmList
import de.velnenia.scaffolding.app.utilities.extensions.toStringList
import de.velnenia.scaffolding.app.utilities.extensions.vibrate
import java.io.File
import org.json.JSONObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import libs.kodatimes.KodaTimex
import logging.Log2
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.runOnUiThread

/**
 * Starts a download into the app cache for any file whose type is not viewed straight from its
 * URL. For example, "video/mp4" is saved as cacheDir/fileNameSafe, while a null or blank type,
 * JPEG, PNG and PDF are skipped.
 */
private fun downloadFileToCache(
    context: Context,
    entry: WorkingOrderFileEntry
) {
    val mimeType = entry.mimeType.orNullIfBlank()

    // Using `in` with a string literal tests whether the mime type occurs inside that literal, so
    // "image/jpeg" matches, and so does any shorter piece of it.
    val mimeTypeNeedsNoLongerCaching =
        mimeType == null || mimeType in "image/jpeg" || mimeType in "image/png"
    val isDocument = mimeType != null && mimeType in "application/pdf"

    if (!mimeTypeNeedsNoLongerCaching && !isDocument) {
        val file = File(context.cacheDir, entry.fileNameSafe)

        // The progress callback is left empty, so nothing here waits for the download or reacts to
        // its result.
        downloadFile(entry.filePath, file) { _, _ -> }
    }
}

/**
 * Both loads go through Picasso's blocking get, so callers must stay off the main thread. Either
 * bitmap may be null, and each is passed back on its own so that one can be used without the
 * other.
 */
private fun loadBitmapPair(thumbUrl: String?, bigUrl: String?): Pair<Bitmap?, Bitmap?> {
    val iconBitmap = Picasso.get().load(thumbUrl).getSafe()
    val bigBitmap = Picasso.get().load(bigUrl).getSafe()
    return iconBitmap to bigBitmap
}

/**
 * A private chat opens above the working order list alone; any other target also gets the detail
 * screen beneath it.
 */
private fun buildRelKeysBackStack(keys: RelKeys): Set<Pair<Class<*>, Bundle?>> {
    return if (keys.isPrivateChat) {
        BackStacks.workingOrderList(keys)
    } else {
        // Rel keys that map to no detail fragment type fall back to the project detail.
        val fragmentType = DetailFragmentType.fromRelKeys(keys) ?: DetailFragmentType.Project
        BackStacks.workingOrderListAndDetail(keys, fragmentType)
    }
}

/**
 * Resolves the project chat room list screen through the activity state mechanism, so the
 * notification opens it inside the main activity.
 */
private fun FirebaseMessagingService.buildProjectChatRoomListIntent(keys: RelKeys): Intent {
    val state = ActivityState.ProjectChatRoomListState(keys)
    val config = this.intentForState(state)
    return config.intent
}

/**
 * Shows the notification at once, on the calling thread, with high priority and the fixed
 * VeroApp.NotificationNewChatRoom id.
 */
private fun FirebaseMessagingService.postNewChatRoomNotification(projectName: String, keys: RelKeys) {
    val balloonIntent = this.buildProjectChatRoomListIntent(keys)

    Notificator.display(this) {
        title = R.string.notificationNewChatRoom.s(projectName)
        body = R.string.tapToOpen.s()
        intent = balloonIntent
        // Pressing back from the room list leads to the working order list, and also to the detail
        // for non-private rooms.
        backStack = buildRelKeysBackStack(keys)
        id = VeroApp.NotificationNewChatRoom
        channelId = "notificationChannelChatRoom"
        priority = NotificationCompat.PRIORITY_HIGH
    }
}

/**
 * Used only for ticker chat messages: the thumbnail becomes the collapsed large icon and the full
 * file becomes the expanded big picture. Each part is set only when its bitmap loaded, so a failed
 * load leaves the builder's default in place.
 */
private fun Notificator.Builder.applyLiveTickerImages(entry: LiveTickerEntry) {
    val iconUrl = entry.thumbPath.orNullIfBlank()
    val bigIconUrl = entry.filePath.orNullIfBlank()

    val (iconBitmap, bigBitmap) = loadBitmapPair(iconUrl, bigIconUrl)

    if (iconBitmap != null) {
        largeIcon = iconBitmap
    }
    if (bigBitmap != null) {
        // Passing null to bigLargeIcon hides the large icon when the notification is expanded, so
        // the picture is not shown twice.
        style = NotificationCompat.BigPictureStyle().bigLargeIcon(null as Bitmap?).bigPicture(bigBitmap)
    }
}

/** @param openInLaunchActivity opens the detail through [MainActivity] instead of [DetailActivity]. */
fun FirebaseMessagingService.generateIntent(
    bookableEntity: BookableEntity,
    openInLaunchActivity: Boolean = false
): Intent {
    // The launch-activity path carries only the raw id inside an NkgiDetailState. The
    // DetailActivity path passes the fragment type and rel keys as the "fragmentType" and
    // "rel_keys" extras.
    return if (openInLaunchActivity) {
        val state = ActivityState.NkgiDetailState(bookableEntity.idRaw)
        val config = this.intentForState(state)
        config.intent
    } else {
        intentFor<DetailActivity>(
            "fragmentType" to bookableEntity.detailFragmentType,
            "rel_keys" to bookableEntity.relKeys
        )
    }
}

/**
 * Returns an unshown builder so that the caller can add a style, images or a different id before
 * displaying it. Returns null when the room has no rel keys, because without them neither the
 * intent nor the back stack can be built.
 */
private fun FirebaseMessagingService.prepareChatRoomNotification(
    room: ChatRoomEntry,
    sender: String,
    preview: String
): Notificator.Builder? {
    // The subtitle is a plural resource chosen by the number of current members, so 1 member and 3
    // members get different wording.
    val subtitle = R.plurals.chatRoomDetailSubtitle.q(room.currentMembers.size)
    val keys = room.relKeys ?: return null
    val balloonIntent = ChatRoomDetailUI.intent(this, room.id, room.name, subtitle, keys)

    return Notificator.prepare {
        title = R.string.notificationUserAtProject.s(sender, room.name)
        body = preview
        intent = balloonIntent
        // The back stack uses the service as context, which is why the outer receiver is named
        // explicitly inside the builder lambda.
        backStack = BackStacks.chatRoomDetailBackStack(this@prepareChatRoomNotification, keys)
        id = VeroApp.NotificationNewCommentChatRoom
        channelId = "notificationChannelChatRoom"
        priority = NotificationCompat.PRIORITY_HIGH
    }
}

/**
 * Builds the stack under a document detail: the working order list and the bookable's detail, with
 * the documentation list in the main activity added last. Returns an empty set when the document
 * has no rel keys.
 */
internal fun FirebaseMessagingService.buildDocumentBackStack(
    entry: DocumentEntry,
    entity: BookableEntity
): Set<Pair<Class<*>, Bundle?>> {
    // The `?: return emptySet()` inside the argument list leaves the whole function before the
    // params object is built.
    val documentListParams = DocumentListFragment.Companion.Params.ForProjectWoDetail(
        entry.relKeys ?: return emptySet(),
        (entity as? WoBookable)?.wo?.associatedWorkingOrders,
        entity.projectName()
    )
    val listStateIntent = this.intentForState(ActivityState.ViewDocumentationListState(documentListParams))

    // Set.plus keeps insertion order, so the MainActivity entry follows the list and detail
    // entries.
    return BackStacks.workingOrderListAndDetail(
        entity.relKeys,
        entity.detailFragmentType
    ) + (MainActivity::class.java to listStateIntent.intent.extras)
}

private fun FirebaseMessagingService.postNewDocumentationNotification(
    entry: DocumentEntry,
    entity: BookableEntity
) {
    // The tap intent opens the document detail for this entry id, labelled with the bookable's
    // project name.
    val params = DocumentDetailParams.getParams(entry.id, entity.projectName())
    val balloonIntent =
        this.intentForState(ActivityState.DocumentationDetailState(params)).intent

    // Display is posted to the UI thread, while the notification content itself comes from
    // PostDocumentationNotification.
    runOnUiThread {
        Notificator.display(this, PostDocumentationNotification(entry, entity, balloonIntent, this@postNewDocumentationNotification)::invoke)
    }
}

private fun FirebaseMessagingService.postFeedbackNotification(
    title: String,
    body: String,
    comment: String,
    feedbackId: Long
) {
    // Back goes from feedback detail to the feedback list and then to the working order list.
    val stack = BackStacks.workingOrderList() + BackStacks.feedbackList(this)

    Notificator.display(this) {
        this.title = title
        this.body = body
        style = NotificationCompat.BigTextStyle().bigText(comment)
        intent = Intents.feedbackDetail(this@postFeedbackNotification, feedbackId)
        backStack = stack
        id = VeroApp.NotificationNewFeedbackComment
        channelId = "notificationChannelChatRoom"
        priority = NotificationCompat.PRIORITY_HIGH
    }
}

private fun FirebaseMessagingService.postProjectCommentNotification(
    projectEntry: ProjectEntry,
    author: String,
    body: String
) {
    // The project is given a negative id when opened as a chat room; project 42, for example,
    // opens room -42.
    val fakeChatRoomId = projectEntry.id * -1
    val balloonIntent = ChatRoomDetailUI.intent(
        this,
        fakeChatRoomId,
        projectEntry.name,
        projectEntry.customerName,
        projectEntry.relKeys
    )

    runOnUiThread {
        Notificator.display(this, PostProjectCommentNotification(author, projectEntry, body, balloonIntent, this@postProjectCommentNotification)::invoke)
    }
}

/**
 * For the launch activity, the list is restored from the MainActivity extras of NkgiListState.
 * Otherwise WorkingOrderListActivity is opened with an empty bundle.
 */
internal fun FirebaseMessagingService.buildNkgiListBackStack(openInLaunchActivity: Boolean): Set<Pair<Class<*>, Bundle?>> {
    return if (openInLaunchActivity) {
        val state = ActivityState.NkgiListState
        val stateIntent = this.intentForState(state)
        setOf(MainActivity::class.java to stateIntent.intent.extras)
    } else {
        setOf(WorkingOrderListActivity::class.java to bundleOf())
    }
}

/**
 * Beeps and vibrates, then sends a local "nkgi" broadcast carrying the working order id, so any
 * registered receiver in the app can react to the new order.
 */
private fun FirebaseMessagingService.sendWorkingOrderAlert(workingOrderId: String) {
    beepRepeating(30000L)
    vibrate(10000L)

    val intent = intentOf {
        action = "nkgi"
        putExtra("workingOrderId", workingOrderId)
    }
    sendLocalBroadcast(intent)
}

// remote commands

fun FirebaseMessagingService.onNewChatRoom(params: JSONObject) {
    // Each required field returns silently when it is absent, so a partial payload posts no
    // notification; only rel_key2 is optional.
    val projectName = params.getStringOrNull("roomName") ?: return
    val relType = params.optRelType("rel_type").orNullIfBlank() ?: return
    val keyOne = params.getLongOrNull("rel_key1") ?: return
    val keyTwo = params.getLongOrNull("rel_key2")

    // fromRaw can still reject a rel type and key combination, which also ends the handler without
    // a notification.
    val relKeys = RelKeys.fromRaw(relType, keyOne, keyTwo) ?: return

    postNewChatRoomNotification(projectName = projectName, keys = relKeys)
}

fun FirebaseMessagingService.onNewDocumentation(params: JSONObject) {
    // The document is stored before its bookable is looked up, so it is kept even when no
    // notification follows.
    CoroutineScope(Dispatchers.Main).launch {
        val entry = DocumentEntry.fromJson(params) ?: return@launch
        documentRepo.insert(entry)

        val relKey1 = entry.relKey1.toLongOrNull() ?: return@launch
        // A missing or non-numeric second key becomes 0.
        val relKey2 = entry.relKey2?.toLongOrNull() ?: 0L

        // Without a matching bookable there is no project name or back stack, so no notification
        // is shown.
        val entity = fetchBookableForId(relKey1, relKey2) ?: return@launch

        postNewDocumentationNotification(entry, entity)
    }
}

/**
 * All four fields are required; the comment text fills the expanded big-text style and the id
 * selects the feedback detail.
 */
fun FirebaseMessagingService.onNewFeedbackComment(params: JSONObject) {
    val title = params.getStringOrNull("title") ?: return
    val body = params.getStringOrNull("body") ?: return
    val comment = params.getStringOrNull("comment") ?: return
    val feedbackId = params.getLongOrNull("id") ?: return

    postFeedbackNotification(title, body, comment, feedbackId)
}

fun FirebaseMessagingService.onNewMarketingNotification(parameters: JSONObject) {
    // A blank or missing title cancels the notification. The body uses org.json's optString, which
    // gives an empty string when the key is absent.
    val title = parameters.optString("title").orNullIfBlank() ?: return
    val body = parameters.optString("body")

    runOnUiThread {
        Notificator.display(this, PostMarketingNotification(title, body, this)::invoke)
    }
}

fun FirebaseMessagingService.onNewProjectComment(parameters: JSONObject) {
    // These getters throw JSONException when a key is missing or has the wrong type, so a
    // malformed payload ends the handler with an exception rather than returning.
    val projectId = parameters.getLong("project")
    val commentText = parameters.getString("commentText")
    val createdOn = parameters.getString("createdOn")
    val createdBy = parameters.getLong("createdBy")

    // The sender name is looked up before the project; if the project is not stored locally the
    // handler returns with nothing updated or shown.
    val sender = EmployeeEntry.fetchNameForChat(createdBy)
    val projectEntry = ProjectEntry.fetchById(projectId) ?: return

    // The last comment is updated synchronously before the notification is posted, and only for
    // users with project chat permission.
    updateProjectLastComment(projectEntry, createdBy, sender, createdOn, commentText)
    postProjectCommentNotification(projectEntry, sender, commentText)
}

fun FirebaseMessagingService.onTeamRecompose(params: JSONObject) {
    // Parsing runs on the calling thread. Without a workingOrder object a notification is still
    // shown, without a date, project or intent.
    val entry = params.optJSONObject("workingOrder")?.parseWorkingOrder()
    val entity = BookableEntity.from(entry)

    CoroutineScope(Dispatchers.Main).launch {
        if (entry != null) {
            woRepo.insert(entry)
        }

        Notificator.display(this@onTeamRecompose, PostTeamRecomposeNotification(entry, this@onTeamRecompose, entity)::invoke)
    }
}

fun FirebaseMessagingService.onWorkingOrderChanged(parameters: JSONObject) {
    // Parsing happens on the calling thread and throws on missing required keys. The store and the
    // booked notification then run in order on Main.
    val workingOrder = parameters.parseWorkingOrder()

    CoroutineScope(Dispatchers.Main).launch {
        woRepo.insert(workingOrder)
        BookedNotificationHelper.notifySingleBookable(this@onWorkingOrderChanged, WoBookable(workingOrder))
    }
}

fun FirebaseMessagingService.onWorkingOrderCreated(params: JSONObject) {
    val workingOrderJson = params.optJSONObject("workingOrder") ?: return

    // Permission is read once, before parsing, and the same value both shapes the notification and
    // decides the alert.
    val doesUserAlsoHasPhotoEvaluationPermission = Permission.wo_show_photo_evaluation_detail.can()

    val workingOrder = workingOrderJson.parseWorkingOrder()

    CoroutineScope(Dispatchers.Main).launch {
        woRepo.insert(workingOrder)
        Notificator.display(
            this@onWorkingOrderCreated,
            PostWorkingOrderCreatedNotification(workingOrder, this@onWorkingOrderCreated, doesUserAlsoHasPhotoEvaluationPermission)::invoke
        )
    }
    // launch returns at once, so the alert runs on the calling thread and is not ordered after the
    // insert or the notification.
    if (doesUserAlsoHasPhotoEvaluationPermission) {
        sendWorkingOrderAlert(workingOrder.id)
    }
}

/**
 * Maps a working order payload onto a new WorkingOrderEntry, accepting two alternative key names
 * for several fields. getLong, getInt and getString throw when ktr, aanr, status or a present date
 * and pvonzeit are missing; optional fields fall back to empty strings, -1, NOT_SET or null.
 */
private fun JSONObject.parseWorkingOrder(): WorkingOrderEntry {
    return WorkingOrderEntry().apply {
        lastSynced = KodaTimex.now().toUtc()
        // The id combines both numbers, so ktr 12 and aanr 345 give "12-345".
        id = "${getLong("ktr")}-${getLong("aanr")}"
        apiState = getInt("status")
        startTime = if (has("pvonzeit")) getString("pvonzeit") else optString("plan_start_time")
        shortDesc = optString("kurztext")
        workingOrderDescription = optString("langtext")

        // "date" wins when present; otherwise "start_date" is used, and it is an empty string when
        // also absent.
        val dateString = if (has("date")) {
            getString("date")
        } else {
            optString("start_date")
        }
        date = dateString.fromServerDateTimeRobustToDate()
        // Title fallback chain: a non-blank auswtext, then task_selection, then shortDesc. For
        // example, a blank auswtext and an empty task_selection give the kurztext value.
        workingOrderTitle = (getStringOrEmpty("auswtext").orNullIfBlank()
                ?: getStringOrEmpty("task_selection")).orNullIfEmpty() ?: shortDesc
        // A blank "name" falls back to "projectName", which may itself be empty.
        projectName = getStringOrEmpty("name").orNullIfBlank()
                ?: getStringOrEmpty("projectName")
        constructionSiteName = getStringOrEmpty("bvname")
        constructionSiteZip = getStringOrEmpty("bvplz")
        constructionSiteCity = getStringOrEmpty("bvort")
        contactPersonName = getStringOrEmpty("bvap")
        contactPersonPhone = getStringOrEmpty("bvtelefon")
        contactPersonMobile = getStringOrEmpty("bvmobil")
        // An empty kundenName falls back to kname.
        customerName = getStringOrEmpty("kundenName").orNullIfEmpty() ?: getStringOrEmpty("kname")
        // When customerID is present, knr is ignored, and a non-numeric value becomes -1.
        customerId = if (has("customerID")) optInt("customerID", -1) else optInt("knr", -1)
        customerAddress = getStringOrEmpty("adresse1")
        customerZip = getStringOrEmpty("plz")
        customerCity = getStringOrEmpty("ort")
        customerPhone = getStringOrEmpty("telefon")
        task = getStringOrEmpty("task")
        // A missing scaffoldListNo becomes NOT_SET.
        scaffoldListNo = optLong("scaffoldListNo", NOT_SET)
        color = getStringOrNull("projectColor")

        // Staff and resource lists are assigned only when their keys exist, so the entry keeps its
        // defaults otherwise.
        if (has("staff_preplanned")) {
            preplannedStaffIds = getJSONArray("staff_preplanned").toLongList()
        }
        if (has("staff_active")) {
            setActiveStaff(getJSONArray("staff_active").toLongList())
        }
        if (has("resources_non_hr")) {
            preplannedResources = optJSONArray("resources_non_hr").toLongList().asRealmList()
        }

        address = readableAddress
        externalWorkingOrderNo = getStringOrEmpty("externalWorkingOrderNo")
        position = getIntOrNull("position")
        classificationInfo = ClassificationInfoEntry.fromJson(this@parseWorkingOrder)

        // Missing arrays pass null into asRealmList, which handles the nullable receiver.
        schemaIds = optJSONArray("schemaIds")?.toLongList().asRealmList()
        documents = optJSONArray("documents")
            ?.toArrayWithJsonObjects()
            ?.mapNotNull { DocumentEntry.fromJson(it) }
            ?.toRealmList()
        // Files are written straight to storage as a side effect of parsing; they are not attached
        // to the returned entry.
        optJSONArray("files")?.toArrayWithJsonObjects()?.mapNotNull {
            WorkingOrderFileEntry.fromJson(it)
        }?.insertOrUpdateAll()
        workflowAutomationIds = optJSONArray("workflowAutomations")?.toStringList().asRealmList()
        updatedAt = getStringOrNull("updatedAt")?.orNullIfBlank()
        endTime = getStringOrEmpty("pbiszeit")

        // A last comment is set only when the parser finds one in the payload.
        LastCommentParser.fromJson(this@parseWorkingOrder)?.let {
            setLastComment(it)
        }

        associatedWorkingOrders = optJSONArray("associatedWorkingOrders")?.toStringList().asRealmList()
        // A missing plan_travel_time reads as 0, giving 0.0.
        plannedTravelTime = optLong("plan_travel_time").toDouble()

        // Inside apply, `this` is the new entry, and the raw payload is passed as the outer
        // receiver.
        driverIds = this.extractDrivers(this@parseWorkingOrder).asRealmList()
        lastRating = getStringOrNull("lastRating")
    }
}

/**
 * The blocking variant, still used by onNewProjectComment; users without read or write project
 * chat permission get no update and no ticker sync.
 */
@Deprecated("Use updateProjectLastCommentAwait")
private fun FirebaseMessagingService.updateProjectLastComment(
    entry: ProjectEntry,
    createdBy: Long,
    sender: String,
    sentAt: String,
    text: String = "",
    type: CommentType = CommentType.Text
) {
    if (canAny(Permission.project_chat_read, Permission.project_chat_write)) {
        entry.updateLastComment(createdBy, sender, sentAt, text, type)
        syncLiveTickerEntriesForProject(entry.id, sentAt)
    }
}

/**
 * Suspend variant: the last comment is updated through the awaitable call, and the live ticker
 * sync is moved to IO so it does not block Main.
 */
private suspend fun FirebaseMessagingService.updateProjectLastCommentAwait(
    entry: ProjectEntry,
    createdBy: Long,
    sender: String,
    sentAt: String,
    text: String = "",
    type: CommentType = CommentType.Text
) {
    if (canAny(Permission.project_chat_read, Permission.project_chat_write)) {
        entry.updateLastCommentAwait(createdBy, sender, sentAt, text, type)
        withContext(Dispatchers.IO) {
            syncLiveTickerEntriesForProject(entry.id, sentAt)
        }
    }
}

/**
 * Chooses the pair of icon and big picture for an uploaded file on IO. Images load both URLs,
 * videos use one thumbnail for both, and documents use a type drawable for both.
 */
private suspend fun getBitmapFor(
    context: Context,
    fileEntry: WorkingOrderFileEntry,
    iconUrl: String?,
    bigUrl: String?
): Pair<Bitmap?, Bitmap?> = withContext(Dispatchers.IO) {
    // A substring test against the literals, as in downloadFileToCache.
    if (fileEntry.mimeType in "image/png" || fileEntry.mimeType in "image/jpeg") {
        return@withContext loadBitmapPair(iconUrl, bigUrl)
    }
    if (videoMimeTypes.contains(fileEntry.mimeType)) {
        val videoThumbnail = getVideoThumbnailFor(fileEntry.filePath)
        // The same thumbnail fills both slots, so the video shows the frame both collapsed and
        // expanded.
        return@withContext videoThumbnail to videoThumbnail
    }
    // ic_file is the default for unknown mime types
    val drawableId = when (fileEntry.mimeType) {
        in "application/pdf" -> R.drawable.ic_pdf_file
        in excelMimeTypes -> R.drawable.ic_excel_file
        in dwgMimeTypes -> R.drawable.ic_dwg_file
        in wordMimeTypes -> R.drawable.ic_doc_file
        in msgMimeType -> R.drawable.ic_msg_file
        else -> {
            // An unknown type is logged and reported before falling back.
            val throwable = UnsupportedMimeType(fileEntry.mimeType)
            Log2.error(throwable)
            Analytics.reportException(throwable)
            R.drawable.ic_file
        }
    }
    // getDrawable may return null, which leaves both slots null.
    val bitIcon: Bitmap? = ContextCompat.getDrawable(context, drawableId)?.toBitmap()
    bitIcon to bitIcon
}

private fun Notificator.Builder.applyBigTextStyle(botText: String) {
    style = NotificationCompat.BigTextStyle().bigText(botText)
}

/**
 * Loads the room entry with its new last comment, mirrors that comment onto the owning working
 * order or project, signals chat observers, and then shows either a text or a ticker image
 * notification. isTicker selects the image form and a separate notification id.
 */
fun FirebaseMessagingService.onNewChatRoomComment(parameters: JSONObject, isTicker: Boolean = false) {
    CoroutineScope(Dispatchers.Main).launch {
        val newEntry = withContext(Dispatchers.Main) {
            loadChatRoomEntryAwait(parameters)
        }
        // A room without a last comment has nothing to preview, so no notification is shown.
        val comment = newEntry.lastComment ?: return@launch
        val relKeys = newEntry.relKeys

        // The update target follows the rel type; an unknown type is only reported, and the
        // notification is still posted.
        when (relKeys?.relType) {
            RelType.WorkingOrder -> {
                // Working orders are looked up by the compound key string; projects need it as a
                // number and stop when it does not parse.
                val woId = relKeys?.compoundKey ?: return@launch
                val wo = woRepo.fetchById(woId)
                wo?.updateLastCommentAwait(comment.toChatWrapper())
            }

            RelType.Project, RelType.SubProject -> {
                val projectId = relKeys?.compoundKey?.toLongOrNull() ?: return@launch
                val project = projectRepo.fetchById(projectId)
                project?.updateLastCommentAwait(comment.toChatWrapper())
            }

            RelType.PrivateChatRoom -> {
                // nothing to update for private chat rooms
            }

            else -> {
                derror("Unsupported RelType(${relKeys?.relType}) for NEW_CHAT_ROOM_{COMMENT,FILE} FCM")
            }
        }

        // Sent after the working order or project update so that observers of the chat URI read
        // the new comment.
        notifyChange(Contract.ChatUri)

        val sender = comment.formattedSender()
        val preview = comment.formattedPreview()

        // Returns when the room has no rel keys, because prepareChatRoomNotification yields null
        // in that case.
        val builder = prepareChatRoomNotification(newEntry, sender, preview) ?: return@launch

        // Ticker image loading blocks, so it runs on IO before display returns to Main.
        if (isTicker) {
            withContext(Dispatchers.IO) {
                builder.applyLiveTickerImages(comment)
            }
            // a file gets its own notification, apart from the room's messages
            builder.id = 30
        } else {
            builder.applyBigTextStyle(preview)
        }

        builder.display(this@onNewChatRoomComment)
    }
}

/**
 * Returns the launched Job. Each id is read through toString().toLong(), so a missing key throws
 * JSONException and a non-numeric value throws NumberFormatException inside the coroutine.
 */
fun FirebaseMessagingService.onNewCommentAdded(parameters: JSONObject) =
    CoroutineScope(Dispatchers.Main).launch {
        val fid: Long = parameters.get("fid").toString().toLong()
        val projectId: Long = parameters.get("project").toString().toLong()
        val workingOrderId: Long = parameters.get("workingOrder").toString().toLong()
        val createdBy: Long = parameters.get("createdBy").toString().toLong()
        val createdOn: String = parameters.get("createdOn").toString()

        val commentEntry = CommentEntry.fromJson(
            parameters,
            fid,
            CommentResourceType.Files
        ) ?: return@launch

        // The comment is stored before the worker is started, and the worker receives its id
        // together with the context ids.
        commentRepo.insert(commentEntry)
        OnNewCommentAddedWorker.init(createdBy, commentEntry.id, projectId, createdOn, workingOrderId, fid)
    }

/**
 * Records an uploaded file, updates the project's last comment as an image entry, caches the file
 * where needed, and shows a notification with a preview suited to its mime type.
 */
fun FirebaseMessagingService.onNewFileUploaded(parameters: JSONObject) =
    CoroutineScope(Dispatchers.Main).launch {
        val relType: String = parameters.get("rel_type").toString()
        val relKey: String = parameters.get("rel_key").toString()
        // Only a single rel key is read here; payloads that fromRaw cannot map end the handler.
        val relKeys: RelKeys = RelKeys.fromRaw(relType, relKey) ?: return@launch
        // The server time is parsed and converted to UTC before it is stored as the comment time.
        val creationTime: String = parameters.get("creation_time").toString().fromServerDateTimeRobust().toUtc()
        val uploader: Long = parameters.get("uploader").toString().toLong()

        val fileEntry: WorkingOrderFileEntry? = WorkingOrderFileEntry.fromJson(parameters)
        // A missing mime type is derived from the file path, or left empty when there is no path.
        if (fileEntry?.mimeType.isNullOrBlank() && fileEntry != null) {
            fileEntry.mimeType = fileEntry.filePath?.getMimeType().orEmpty()
        }

        // Only project and working order rel keys lead to a project whose last comment gets
        // updated; other rel types skip that update.
        val projectEntry: ProjectEntry? = when (relKeys) {
            is RelKeys.Project -> ProjectEntry.fetchById(relKeys.projectId)
            is RelKeys.WorkingOrder -> ProjectEntry.fetchById(relKeys.projectId)
            else -> null
        }
        val fragmentType = DetailFragmentType.fromRelKeys(relKeys) ?: DetailFragmentType.Project

        // The project lookup and fragment type are resolved first, but nothing is stored or shown
        // without a parsed file.
        if (fileEntry == null) return@launch

        fileEntry.insertOrUpdateAwait()
        val sender: String = EmployeeEntry.fetchNameForChatAwait(uploader)

        // Text keeps its empty default, and the Image type marks the comment as a file upload.
        projectEntry?.let { pe ->
            updateProjectLastCommentAwait(
                entry = pe,
                createdBy = uploader,
                sender = sender,
                sentAt = creationTime,
                type = CommentType.Image
            )
        }

        // These URLs feed only the image branch of getBitmapFor; other types ignore them.
        val iconUrl = parameters.string("thumb_path")
        val bigIconUrl = parameters.string("filepath")

        // Download file to cache
        downloadFileToCache(this@onNewFileUploaded, fileEntry)
        // Runs after the cache download has been started; the bitmaps are loaded on IO and either
        // one may be null.
        val (iconBitmap, bigBitmap) = getBitmapFor(
            context = this@onNewFileUploaded,
            fileEntry = fileEntry,
            iconUrl = iconUrl,
            bigUrl = bigIconUrl
        )

        // The notification content comes from PostFileUploadNotification, using the preview
        // bitmaps and the rel keys for navigation.
        Notificator.display(
            this@onNewFileUploaded,
            PostFileUploadNotification(fileEntry, this@onNewFileUploaded, relKeys, fragmentType, iconBitmap, bigBitmap)::invoke
        )
    }
