/*
 * Binds live ticker feed entries to their views, builds each entry's clickable text, routes taps
 * to detail screens, and loads and filters the feed. bindItem fills a holder with timestamps, the
 * employee name, content text chosen by action and related entity, a preview and click listeners.
 * Name lookups go through adapter-held caches. Taps lead to openDetailUI and the other openers,
 * which check the local Realm database, download missing entities, then start an activity or
 * dialog. updateUi shows the local feed (with showProgress) before the server page. updateAdapter
 * applies results on the main thread, while emptyResponseCounter and queryDate drive backward
 * paging from onBottomReached.
 */
package de.velnenia.scaffolding.app.ui.liveticker

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.text.toSpannable
import androidx.lifecycle.lifecycleScope
import com.squareup.picasso.Picasso
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.activity.photopreview.startPhotoPreviewForKeys
import de.velnenia.scaffolding.app.activity.workingorderdetail.DetailActivity
import de.velnenia.scaffolding.app.database.CustomerEntry
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.database.LiveTickerAction
import de.velnenia.scaffolding.app.database.LiveTickerEntry
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.database.QuotationRequestEntry
import de.velnenia.scaffolding.app.database.ResourceEntry
import de.velnenia.scaffolding.app.database.WorkingOrderEntry
import de.velnenia.scaffolding.app.database.WorkingOrderFileEntry
import de.velnenia.scaffolding.app.database.openFile
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.database.documentation.RelType
import de.velnenia.scaffolding.app.database.scaffolds.ScaffoldEntry
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.network.downloadSingleCustomerAwait
import de.velnenia.scaffolding.app.network.downloadSingleFileAwait
import de.velnenia.scaffolding.app.network.syncAndPersistLiveTickerEntries
import de.velnenia.scaffolding.app.network.projects.downloadAndPersistMediaFor
import de.velnenia.scaffolding.app.network.projects.downloadSingleProjectAwait
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.ui.chatrooms.ui.ChatRoomDetailUI
import de.velnenia.scaffolding.app.ui.detailview.DetailFragmentType
import de.velnenia.scaffolding.app.ui.dialogs.EmployeeInfoDialog
import de.velnenia.scaffolding.app.ui.dialogs.ResourceInfoDialog
import de.velnenia.scaffolding.app.ui.liveticker.LiveTickerAdapter.VH
import de.velnenia.scaffolding.app.ui.pdf.PdfPreviewUI
import de.velnenia.scaffolding.app.utilities.SemanticResult
import de.velnenia.scaffolding.app.utilities.fromServerDateTimeRobust
import de.velnenia.scaffolding.app.utilities.isSameDay
import de.velnenia.scaffolding.app.utilities.orNullIfBlank
import de.velnenia.scaffolding.app.utilities.showSnackbar
import de.velnenia.scaffolding.app.utilities.toHumanReadableTimeStamp
import de.velnenia.scaffolding.app.utilities.extensions.SpannableArg
import de.velnenia.scaffolding.app.utilities.extensions.appString
import de.velnenia.scaffolding.app.utilities.extensions.appendText
import de.velnenia.scaffolding.app.utilities.extensions.boldClickable
import de.velnenia.scaffolding.app.utilities.extensions.derror
import de.velnenia.scaffolding.app.utilities.extensions.disableTemporally
import de.velnenia.scaffolding.app.utilities.extensions.dismissSafe
import de.velnenia.scaffolding.app.utilities.extensions.exhaustive
import de.velnenia.scaffolding.app.utilities.extensions.firstOrNull
import de.velnenia.scaffolding.app.utilities.extensions.b as formatBold
import de.velnenia.scaffolding.app.utilities.extensions.getDrawableRes
import de.velnenia.scaffolding.app.utilities.extensions.getFileExtensionFromName
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.inRealmAwait
import de.velnenia.scaffolding.app.utilities.extensions.insertOrUpdateAwait
import de.velnenia.scaffolding.app.utilities.extensions.into
import de.velnenia.scaffolding.app.utilities.extensions.loadVectorDrawable
import de.velnenia.scaffolding.app.utilities.extensions.placeholderColor
import de.velnenia.scaffolding.app.utilities.extensions.quantityString
import de.velnenia.scaffolding.app.utilities.extensions.setImageDrawableTinted
import de.velnenia.scaffolding.app.utilities.extensions.setTintRes
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.extensions.spannable
import de.velnenia.scaffolding.app.utilities.extensions.startDetailActivity
import de.velnenia.scaffolding.app.utilities.view.createCancellableProgressDialog
import de.velnenia.scaffolding.app.utilities.view.createProgressDialog
import de.velnenia.scaffolding.app.utilities.view.makeClickableWithRipple
import io.realm.Realm
import io.realm.kotlin.where
import timber.log.Timber
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import libs.kodatimes.KodaTimex
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.topPadding

/**
 * Starts the resource detail screen for relatedResource through startAs. The second
 * ResourceDetailState argument is the literal 2, the same value openEmployeeDetail passes.
 */
private fun LiveTickerAdapter.openResourceDetail(item: LiveTickerEntry) {
    startAs(
        act,
        ActivityState.ResourceDetailState(item.relatedResource, 2)
    )
}

/**
 * The first call for an id runs fetchRoomById and stores the name in chatRoomToName, or the id as
 * text when bodyOrNull is null. A failed lookup is therefore not retried for that id while the
 * cache lives.
 */
private fun LiveTickerAdapter.chatRoomName(r: Long): String =
    chatRoomToName.getOrPut(r) {
        chatRoomRepo.fetchRoomById(r).bodyOrNull?.name ?: r.toString()
    }

/**
 * Builds the text of a FILECOMMENT entry. The comment and relatedFile are always formatted bold,
 * and fileDescription becomes a middle argument only when it is not blank, which selects the
 * second string resource.
 */
private fun newFileComment(item: LiveTickerEntry): SpannableString {
    // Every :thumbsup: token in the description is replaced by the character given in the escape
    // before formatting.
    val comment = item.description.replace(":thumbsup:", "\ud83d\udc4d")
    val fileDescription = item.fileDescription

    return if (fileDescription.isBlank()) {
        R.string.liveTickerNewFileComment.formatBold(comment, item.relatedFile)
    } else {
        R.string.liveTickerNewFileCommentWithFileDesc.formatBold(
            comment,
            fileDescription,
            item.relatedFile
        )
    }
}

/**
 * Decides what tapping the preview of an ADD entry does. Employee files are checked before the
 * mime type, so an employee image opens the info dialog and not the image viewer. Documents are
 * converted with toProjectMedia, and the holder's progress bar is passed along for the download.
 */
private fun onItemClicked(
    item: LiveTickerEntry,
    adapter: LiveTickerAdapter,
    mimeType: LiveTickerMimeType,
    viewHolder: VH.FeedVH
) {
    when {
        item.isEmployeeFile() -> adapter.openEmployeeInfoDialog(item)
        mimeType == LiveTickerMimeType.Pdf -> adapter.openPdfPreview(item)
        mimeType == LiveTickerMimeType.Image -> adapter.openImage(item)
        mimeType == LiveTickerMimeType.Document -> adapter.openFile(
            item.toProjectMedia(),
            viewHolder.progress
        )
    }
}

/**
 * Builds a COMMENT entry from two separately clickable bold parts. The comment text routes through
 * onCommentClicked and the entity name through onEntityClicked, so one line carries two tap
 * targets that rely on enableLinkMovement.
 */
private fun newCommentString(
    adapter: LiveTickerAdapter,
    item: LiveTickerEntry
): Spannable {
    val comment = SpannableArg.Builder(item.description)
        .bold()
        .onClick { adapter.onCommentClicked(item) }
        .build()

    val entityName = adapter.entityName(item)
    val projectString = SpannableArg.Builder(entityName)
        .bold()
        .onClick { adapter.onEntityClicked(item) }
        .build()

    return R.string.newCommentLiveticker.spannable(comment, projectString)
}

/**
 * The room name comes from the cached chatRoomName. A blank description selects the template with
 * the name as its only argument; otherwise the description comes first and the name second. Both
 * variants open the room through openDetailUI.
 */
private fun chatRoomFileDescription(
    adapter: LiveTickerAdapter,
    item: LiveTickerEntry
): SpannableString {
    val name = adapter.chatRoomName(item.relatedChatRoomId)
    return when {
        item.description.isBlank() -> R.string.liveTickerNewFileWithoutTitleChatRoom.boldClickable(arrayOf(name)) {
            adapter.openDetailUI(item)
        }
        else -> R.string.liveTickerNewFileWithTitleChatRoom.boldClickable(arrayOf(item.description,
            name)) {
            adapter.openDetailUI(item)
        }
    }
}

/**
 * Image checks come first, so an image on a working order gets the working-order image text. Any
 * non-image that is not a working order, including the case where every flag is false, falls to
 * the project document text.
 */
private fun projectFileNoTitleResId(
    isImage: Boolean,
    isWorkingOrder: Boolean,
    isProject: Boolean
): Int {
    return when {
        isImage && isWorkingOrder -> R.string.liveTickerNewImageWithoutTitleWorkingOrder
        isImage && isProject -> R.string.liveTickerNewImageWithoutTitleProject
        isWorkingOrder -> R.string.liveTickerNewDocumentWithoutTitleWorkingOrder
        else -> R.string.liveTickerNewDocumentWithoutTitleProject
    }
}

/**
 * The order of checks sets precedence: a working order wins over a project, which wins over the
 * customer relation. Example: isWorkingOrder true, isImage false and hasDescription false give
 * liveTickerNewDocumentWithoutTitleWorkingOrder. When none of the three relations holds, the
 * project image-with-title template is returned, whatever isImage and hasDescription say.
 */
private fun customerFileResId(
    item: LiveTickerEntry,
    isWorkingOrder: Boolean,
    isImage: Boolean,
    isProject: Boolean,
    hasDescription: Boolean = true
): Int {
    val customerRelated = item.isCustomerRelated()
    return when {
        isWorkingOrder -> when {
            isImage && hasDescription -> R.string.liveTickerNewImageWithTitleWorkingOrder
            isImage -> R.string.liveTickerNewImageWithoutTitleWorkingOrder
            hasDescription -> R.string.liveTickerNewDocumentWithTitleWorkingOrder
            else -> R.string.liveTickerNewDocumentWithoutTitleWorkingOrder
        }
        isProject -> when {
            isImage && hasDescription -> R.string.liveTickerNewImageWithTitleProject
            isImage -> R.string.liveTickerNewImageWithoutTitleProject
            hasDescription -> R.string.liveTickerNewDocumentWithTitleProject
            else -> R.string.liveTickerNewDocumentWithoutTitleProject
        }
        customerRelated -> when {
            isImage && hasDescription -> R.string.liveTickerNewImageWithTitleCustomer
            isImage -> R.string.liveTickerNewImageWithoutTitleCustomer
            hasDescription -> R.string.liveTickerNewDocumentWithTitleCustomer
            else -> R.string.liveTickerNewDocumentWithoutTitleCustomer
        }
        else -> R.string.liveTickerNewImageWithTitleProject
    }
}

/**
 * Builds the CREATE entry text. Example: relatedTask "Assembly", relatedProject 4711 and
 * relatedWorkingOrder 12 give "Assembly (4711-12)". Tapping the order name opens the entry's
 * entity, while tapping the project name calls openDetailUI with openProject true so the project
 * screen opens instead.
 */
private fun newWorkingOrderString(
    adapter: LiveTickerAdapter,
    item: LiveTickerEntry
): Spannable {
    val orderName = "${item.relatedTask} (${item.relatedProject}-${item.relatedWorkingOrder})"
    val workingOrderName = SpannableArg.Builder(orderName)
        .bold()
        .onClick { adapter.openDetailUI(item) }
        .build()

    val projectName = SpannableArg.Builder(item.projectName)
        .bold()
        .onClick { adapter.openDetailUI(item, true) }
        .build()

    return when {
        // A related scaffold adds a third clickable part. When relatedScaffoldName is blank,
        // relatedScaffoldId is shown in its place.
        item.hasRelatedScaffold -> {
            val scaffoldTitle = SpannableArg.Builder(
                item.relatedScaffoldName.orNullIfBlank() ?: item.relatedScaffoldId
            ).bold()
                .onClick { adapter.openScaffold(item) }
                .build()

            R.string.liveTickerNewWorkingOrderWithScaffold.spannable(
                workingOrderName, projectName, scaffoldTitle
            )
        }
        else -> R.string.liveTickerNewWorkingOrder.spannable(workingOrderName, projectName)
    }
}

/**
 * Opens the chat room for a commented entry. Example: relatedChatRoomId 0 with relatedProject 4711
 * gives roomId -4711. Non-positive ids start the chat screen directly with the project name, a
 * member count of 0 and the entry's own RelKeys. Positive ids are read back from the repository,
 * and nothing opens when that read has no body.
 */
private suspend fun LiveTickerAdapter.openChatRoomDetail(item: LiveTickerEntry) {
    // Without a chat room id the negated project number is used
    var roomId = item.relatedChatRoomId
    if (roomId <= 0) {
        roomId = item.relatedProject * -1
    }

    // The progress dialog exists only while fetchRoomFromApi runs, and it is dismissed before any
    // screen starts.
    if (chatRoomRepo.needsToDownloadAwait(roomId)) {
        val dialog = createProgressDialog(R.string.downloadingInformation.appString(), act)
        chatRoomRepo.fetchRoomFromApi(roomId)
        dialog.dismissSafe()
    }

    if (roomId <= 0) {
        ChatRoomDetailUI.start(
            act,
            roomId,
            item.projectName,
            R.plurals.chatRoomDetailSubtitle.quantityString(0),
            item.getRelKeys()
        )
        return
    }

    chatRoomRepo.fetchRoomByIdAwait(roomId).bodyOrNull?.let { chatRoom ->
        ChatRoomDetailUI.start(
            act,
            chatRoom.id,
            chatRoom.name,
            R.plurals.chatRoomDetailSubtitle.quantityString(chatRoom.currentMembers.size),
            chatRoom.relKeys
        )
    }
}

/**
 * Builds the PDF preview parameters from the live ticker entry itself; openPdfPreviewForFile below
 * builds them from a stored file and a request id.
 */
private fun LiveTickerAdapter.openPdfPreview(item: LiveTickerEntry) {
    val state = ActivityState.PdfPreviewState(PdfPreviewUI.Companion.Params.fromLiveTicker(item))
    startAs(act, state)
}

private fun LiveTickerAdapter.openPdfPreviewForFile(item: WorkingOrderFileEntry, reqId: Long?) {
    val state =
        ActivityState.PdfPreviewState(PdfPreviewUI.Companion.Params.fromFile(item, reqId))
    startAs(act, state)
}

/**
 * A null file shows a snackbar. A file whose RelKeys cannot be built returns without any message.
 */
private fun LiveTickerAdapter.openFilePreview(
    item: WorkingOrderFileEntry?,
    downloaded: Boolean,
    reqId: Long? = null
) {
    if (item == null) {
        act.showSnackbar(R.string.errorOpeningLiveTickerItem)
        return
    }
    val keys = RelKeys.fromFile(item) ?: return
    act.startPhotoPreviewForKeys(
        keys,
        item.id
    )
}

/**
 * A relatedScaffoldId that does not parse as a Long returns before anything is launched. Inside
 * the coroutine the scaffold is read locally and downloaded only when that read is null. The
 * dialog is dismissed before the null check, so it closes whether or not a scaffold was found.
 */
private fun LiveTickerAdapter.openScaffold(item: LiveTickerEntry) {
    val projectNr = item.relatedProject
    val id = item.relatedScaffoldId.toLongOrNull() ?: return
    act.lifecycleScope.launchWhenCreated {
        val dialog = createProgressDialog(R.string.downloadingFurtherInformation.appString(), act)

        val scaffold = ScaffoldEntry.fetchScaffoldByIntnrAwait(projectNr, id)
            ?: ScaffoldEntry.downloadAndPersistAwait(projectNr, id)

        dialog.dismissSafe()
        scaffold ?: return@launchWhenCreated

        val scaffoldParams = ActivityState.ScaffoldDetailParams(
            scaffold.relKeys,
            scaffold.id
        )
        startAs(act, ActivityState.ViewScaffoldDetailState(scaffoldParams))
    }
}

/**
 * ClickableSpan objects do not react to taps unless the TextView uses LinkMovementMethod, so it is
 * set only when such spans exist. Setting movementMethod to null otherwise stops a view that
 * showed links in an earlier bind from keeping that handling for plain text.
 */
private fun TextView.enableLinkMovement() {
    val spannable = text.toSpannable()
    val clickables = spannable.getSpans(0, spannable.length, ClickableSpan::class.java)
    when {
        clickables.isNotEmpty() -> {
            movementMethod = LinkMovementMethod.getInstance()
            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        }
        else -> movementMethod = null
    }
}

/**
 * Delegates to the shared openFile helper with messages containing the file's desc for the
 * unknown-type and download-error cases. The bar is passed along for the download progress.
 */
private fun LiveTickerAdapter.openFile(item: WorkingOrderFileEntry?, bar: ProgressBar) {
    if (item == null) {
        act.showSnackbar(R.string.errorOpeningLiveTickerItem)
        return
    }
    openFile(
        item,
        R.string.openUnknownFile.appString(item.desc),
        R.string.fileDownloadError.appString(item.desc),
        act,
        bar
    )
}

/**
 * Uses employeeDisplayName, or the cached lookup by employeeNo when it is blank. The number is
 * appended in parentheses only when it is positive: "Name" with 17 gives "Name (17)", and with 0
 * gives just "Name".
 */
@SuppressLint("SetTextI18n")
private fun VH.FeedVH.bindEmployeeName(adapter: LiveTickerAdapter, item: LiveTickerEntry) {
    val employeeName = item.employeeDisplayName.orNullIfBlank()
        ?: adapter.employeeName(item.employeeNo)

    name.text = when {
        item.employeeNo > 0 -> "$employeeName (${item.employeeNo})"
        else -> employeeName
    }
}

/**
 * Holders other than FeedVH are left untouched. The steps keep a fixed order: timestamps and name,
 * content text, then link handling, which must follow the content because it inspects the spans
 * just set. Next comes the preview, then the click listeners, which first reset card and preview
 * state from earlier binds. The avatar is loaded last.
 */
fun LiveTickerAdapter.bindItem(item: LiveTickerEntry, holder: VH) {
    if (holder !is VH.FeedVH) {
        return
    }

    val receivedAt = item.timestamp.fromServerDateTimeRobust()
    val createdAt = item.creationTime.orNullIfBlank()?.fromServerDateTimeRobust()

    // PDF is tested before image, so an entry passing both checks is treated as a PDF; everything
    // else counts as a generic document.
    val mimeType = when {
        item.isPdf() -> LiveTickerMimeType.Pdf
        item.isImage() -> LiveTickerMimeType.Image
        else -> LiveTickerMimeType.Document
    }

    // A new working order that does not come from isVeltaNex shows only its client application. If
    // that is blank, no extra line is shown even when a creation time exists.
    val createdInfo = when {
        item.isNewWorkingOrder() && !item.isVeltaNex() ->
            item.clientApplication.orNullIfBlank()?.let { R.string.liveTickerCreatedIn.appString(it) }
        createdAt != null -> R.string.createDate.appString(createdAt.toHumanReadableTimeStamp())
        else -> null
    }

    holder.bindEmployeeName(this, item)

    // New working orders label their time as the planned date, while all other actions label it as
    // the receive date.
    val timestampRes = if (item.isNewWorkingOrder()) R.string.planedOnLiveticker else R.string.receiveDate
    holder.timestamp.text = timestampRes.appString(receivedAt.toHumanReadableTimeStamp())
    if (createdInfo != null) {
        holder.timestamp.appendText("\n$createdInfo")
    }
    // The name gets 4 dp of top padding when the timestamp has a single line. It gets 0 when the
    // created line was appended.
    holder.name.topPadding = act.dip(if (createdInfo == null) 4 else 0)

    holder.content.text = buildContentString(item, mimeType)
    holder.content.enableLinkMovement()

    holder.showDocumentPlaceholderPreview(this, item, mimeType)
    bindClickListeners(item, holder, mimeType)

    forceLoadPicture(item.employeeNo, holder.avatar, holder.avatarIcon)
}

/**
 * Both card and preview are cleared before any listener is set. ADD makes only the preview
 * clickable, time-tracking actions and FILECOMMENT make the whole card clickable, and CREATE and
 * COMMENT get no listener because their text spans carry the taps. An unknown action is only
 * logged. Using the when as a value through exhaustive makes the compiler require a branch for
 * every enum value and null.
 */
private fun LiveTickerAdapter.bindClickListeners(
    item: LiveTickerEntry,
    viewHolder: VH.FeedVH,
    mimeType: LiveTickerMimeType
) {
    with(viewHolder) {
        resetCard()
        resetPreview()

        when (item.getActionEnum()) {
            null -> Timber.w("Unhandled LiveTicker action: ${item.action}")
            LiveTickerAction.ADD -> preview.makeClickableWithRipple {
                preview.disableTemporally(700L)
                onItemClicked(item, this@bindClickListeners, mimeType, viewHolder)
            }
            LiveTickerAction.APPROVE, LiveTickerAction.WORK, LiveTickerAction.BREAK, LiveTickerAction.END ->
                card.makeClickableWithRipple {
                    card.disableTemporally(700L)
                    openDetailUI(item)
                }
            LiveTickerAction.CREATE, LiveTickerAction.COMMENT -> Unit
            LiveTickerAction.FILECOMMENT -> card.makeClickableWithRipple {
                card.disableTemporally(700L)
                openFileComment(item, progress)
            }
        }.exhaustive
    }
}

/**
 * Customer, quotation request, employee, resource and chat room names go through the adapter
 * caches. Project, working order and scaffold names come straight from the entry. Entries without
 * RelKeys, or with any other type, get the literal "<not found>".
 */
private fun LiveTickerAdapter.entityName(item: LiveTickerEntry): String {
    return when (item.getRelKeys()?.relType) {
        RelType.Customer -> customerName(item.relatedCustomer)
        RelType.QuotationRequest -> quotationRequestName(item.relatedQuotationRequest)
        RelType.Project -> item.projectName
        RelType.SubProject -> item.projectName
        RelType.WorkingOrder -> item.relatedTask
        RelType.Scaffold -> item.relatedScaffoldName
        RelType.Employee -> employeeName(item.relatedEmployee)
        RelType.Resource -> resourceName(item.relatedResource)
        RelType.ChatRoom, RelType.PrivateChatRoom -> chatRoomName(item.relatedChatRoomId)
        RelType.Files -> item.relatedFile.toString()
        else -> "<not found>"
    }
}

/**
 * Matches the id field as an Int in the default Realm, which use closes before the value is
 * cached. When no row or description exists, the id as text is stored instead.
 */
private fun LiveTickerAdapter.quotationRequestName(id: Long): String {
    return requestToName.getOrPut(id) {
        Realm.getDefaultInstance().use { realm ->
            realm.where<QuotationRequestEntry>()
                .equalTo("id", id.toInt())
                .firstOrNull(realm)
                ?.objectDescription
        } ?: id.toString()
    }
}

/**
 * Clears the preview's clickability and background so that only bindClickListeners decides whether
 * this entry's preview reacts to taps.
 */
private fun VH.FeedVH.resetPreview() {
    preview.isClickable = false
    preview.setBackgroundResource(0)
}

/**
 * Resource photos use the cached resource name in the same new-photo template that
 * employeePhotoDescription uses.
 */
private fun resourcePhotoDescription(
    item: LiveTickerEntry,
    adapter: LiveTickerAdapter
): SpannableString {
    val name = adapter.resourceName(item.relatedResource)
    return R.string.liveTickerNewPhoto.formatBold(name)
}

/**
 * Card counterpart of resetPreview: clickability is cleared and the foreground is set to the
 * transparent drawable.
 */
private fun VH.FeedVH.resetCard() {
    card.isClickable = false
    card.foreground = card.context.getDrawableRes(R.drawable.transparent)
}

/**
 * Caches searchName by customer number, storing the number as text when no customer or name is
 * found. openCustomerDetail reads this cache without filling it.
 */
private fun LiveTickerAdapter.customerName(customerNr: Long): String =
    knrToName.getOrPut(customerNr) {
        Realm.getDefaultInstance().use { realm ->
            CustomerEntry.fetchByKnr(customerNr, realm)?.searchName
        } ?: customerNr.toString()
    }

/**
 * Unlike the other lookups, this one has no fallback, so whatever fetchNameSafe returns is stored.
 */
private fun LiveTickerAdapter.resourceName(resourceNr: Long): String =
    rnrToName.getOrPut(resourceNr) {
        Realm.getDefaultInstance().use { realm ->
            ResourceEntry.fetchNameSafe(resourceNr, realm)
        }
    }

/**
 * The four flags combine the entity with whether the description is blank. A blank description
 * therefore reaches projectFileNoTitleResId only with the without-description flags, and a filled
 * one reaches projectFileResId only with the with-description flags. Example: an image with
 * relatedWorkingOrder 12 and a blank description gives the working-order image template with
 * projectName alone. With description "Roof", the arguments are projectName, then "Roof".
 */
private fun projectFileDescription(
    isWorkingOrder: Boolean,
    description: String,
    isProject: Boolean,
    projectName: String,
    isImage: Boolean,
    adapter: LiveTickerAdapter,
    item: LiveTickerEntry
): SpannableString {
    val hasWorkingOrderFileDescription = isWorkingOrder && !description.isBlank()
    val isWorkingOrderWithoutDescription = isWorkingOrder && description.isBlank()
    val hasProjectFileDescription = isProject && !description.isBlank()
    val isProjectWithoutDescription = isProject && description.isBlank()

    return when {
        description.isBlank() -> {
            val resId = projectFileNoTitleResId(
                isImage,
                isWorkingOrderWithoutDescription,
                isProjectWithoutDescription
            )
            resId.boldClickable(arrayOf(projectName)) {
                adapter.openDetailUI(item)
            }
        }
        else -> {
            val resId = projectFileResId(isImage, hasWorkingOrderFileDescription, hasProjectFileDescription)
            resId.boldClickable(arrayOf(projectName, description)) {
                adapter.openDetailUI(item)
            }
        }
    }
}

/**
 * Mirrors projectFileNoTitleResId for files with a description. A non-image whose working-order
 * flag is false ends at the project document template.
 */
private fun projectFileResId(
    isImage: Boolean,
    hasWorkingOrderFileDescription: Boolean,
    hasProjectFileDescription: Boolean
): Int {
    return when {
        isImage && hasWorkingOrderFileDescription -> R.string.liveTickerNewImageWithTitleWorkingOrder
        isImage && hasProjectFileDescription -> R.string.liveTickerNewImageWithTitleProject
        hasWorkingOrderFileDescription -> R.string.liveTickerNewDocumentWithTitleWorkingOrder
        else -> R.string.liveTickerNewDocumentWithTitleProject
    }
}

/**
 * projectName is the quotation request name for request-related entries and the project name
 * otherwise, followed by searchName in parentheses: "Hall" and "Client" give "Hall (Client)".
 * Documents get a dot and the extension derived from filePath appended to the description. The
 * action is matched by enum name; APPROVE has its own template, and every other action prints its
 * raw action string in the time-tracking template.
 */
@SuppressWarnings("LongMethod", "ComplexMethod")
private fun LiveTickerAdapter.buildContentString(
    item: LiveTickerEntry, mimeType: LiveTickerMimeType
): Spannable {
    // removeSurrounding strips only when the whole string starts with "(" and ends with ")", and
    // trim then drops outer whitespace.
    val projectName = (
        if (item.isQuotationRequestRelated()) item.quotationRequestName else item.projectName
        ).plus(" (${item.searchName})")
        .removeSurrounding("()")
        .trim()

    val description = when (mimeType) {
        LiveTickerMimeType.Document -> item.description + "." + item.filePath.getFileExtensionFromName()
        else -> item.description
    }

    return when (LiveTickerAction.values().firstOrNull { it.name == item.action }) {
        LiveTickerAction.CREATE -> newWorkingOrderString(adapter = this, item = item)
        LiveTickerAction.ADD -> fileDescription(mimeType, item, this, projectName, description)
        LiveTickerAction.COMMENT -> newCommentString(this, item)
        LiveTickerAction.FILECOMMENT -> newFileComment(item)
        LiveTickerAction.APPROVE -> R.string.liveTickerApproveHours.formatBold(
            item.description, item.employeeDisplayName, projectName
        )
        else -> R.string.liveTickerNewTimeTrackEvent.formatBold(
            item.action, item.employeeDisplayName, projectName
        )
    }
}

/**
 * Shows a file or PDF icon over a grey preview instead of a thumbnail and hides the progress bar.
 * The tint list and color filter are cleared because loadThumbnailPreview tints the same
 * brokenImage view with secondaryText.
 */
private fun showDocumentPlaceholder(vh: VH.FeedVH, isPdf: Boolean = false) {
    with(vh) {
        previewContainer.show()
        brokenImage.show()
        progress.hide()
        preview.show()
        preview.imageResource = R.color.grey200
        brokenImage.loadVectorDrawable(if (isPdf) R.drawable.ic_pdf_file else R.drawable.ic_file)
        brokenImage.drawable.setTintList(null)
        brokenImage.clearColorFilter()
    }
}

/**
 * A blank description picks the without-title template with only projectName as argument;
 * otherwise projectName and description are passed in that order. Both variants open the entity
 * through openDetailUI.
 */
private fun LiveTickerAdapter.customerFileDescription(
    description: String,
    projectName: String,
    item: LiveTickerEntry,
    isWorkingOrder: Boolean,
    isImage: Boolean,
    isProject: Boolean
): SpannableString =
    when {
        description.isBlank() -> customerFileResId(item, isWorkingOrder, isImage, isProject, false)
            .boldClickable(arrayOf(projectName)) {
                openDetailUI(item)
            }

        else -> customerFileResId(item, isWorkingOrder, isImage, isProject)
            .boldClickable(arrayOf(projectName, description)) {
                openDetailUI(item)
            }
    }

/**
 * The relation is checked in this order: resource, employee, quotation request, customer, chat
 * room, then project or working order. isProject holds only for a positive project with working
 * order 0. So relatedProject 4711 with relatedWorkingOrder 12 counts as a working order, not a
 * project.
 */
private fun fileDescription(
    mimeType: LiveTickerMimeType,
    item: LiveTickerEntry,
    adapter: LiveTickerAdapter,
    projectName: String,
    description: String
): Spannable {
    val isImage = mimeType == LiveTickerMimeType.Image
    val isWorkingOrder = item.relatedWorkingOrder > 0
    val isProject = item.relatedProject > 0 && item.relatedWorkingOrder == 0L

    return when {
        item.isResourceFile() -> resourcePhotoDescription(item, adapter)
        item.isEmployeeFile() -> adapter.employeePhotoDescription(item)
        item.isQuotationRequestFile() -> adapter.quotationFileDescription(
            description, projectName, isImage, item
        )
        item.isCustomerRelated() -> adapter.customerFileDescription(
            description, projectName, item, isWorkingOrder, isImage, isProject
        )
        item.isChatRoomRelated() -> chatRoomFileDescription(adapter, item)
        else -> projectFileDescription(
            isWorkingOrder,
            description,
            isProject,
            projectName,
            isImage,
            adapter,
            item
        )
    }
}

/**
 * Non-image quotation request files use the PDF wording, with or without title.
 */
private fun quotationFileResId(isImage: Boolean, hasDescription: Boolean = true) = when {
    isImage && hasDescription -> R.string.liveTickerNewImageWithTitleQuotationRequest
    isImage && !hasDescription -> R.string.liveTickerNewImageWithoutTitleQuotationRequest
    hasDescription -> R.string.liveTickerNewPdfWithTitleQuotationRequest
    else -> R.string.liveTickerNewPdfWithoutTitleQuotationRequest
}

private fun LiveTickerAdapter.employeePhotoDescription(
    item: LiveTickerEntry
): SpannableString {
    val employeeName = employeeName(item.relatedEmployee)
    return R.string.liveTickerNewPhoto.formatBold(employeeName)
}

/**
 * Caches fetchNameForChat by personnel number. bindEmployeeName, employeePhotoDescription and
 * entityName share this cache.
 */
private fun LiveTickerAdapter.employeeName(pnr: Long): String {
    return pnrToName.getOrPut(pnr) {
        EmployeeEntry.fetchNameForChat(pnr)
    }
}

/**
 * Tapping opens the quotation request itself rather than the file. The argument order matches the
 * other file texts, with projectName first.
 */
private fun LiveTickerAdapter.quotationFileDescription(
    description: String,
    projectName: String,
    isImage: Boolean,
    item: LiveTickerEntry,
): SpannableString {
    return when {
        description.isBlank() -> quotationFileResId(isImage, false).boldClickable(arrayOf(projectName)) { openQuotationRequest(item) }
        else -> quotationFileResId(isImage).boldClickable(arrayOf(projectName, description)) { openQuotationRequest(item) }
    }
}

/**
 * Each filter returns the list unchanged when its setting is null or empty. filterDisplayable runs
 * last, so entries with an unknown action, or that canDisplayEntry rejects, are dropped whatever
 * the other settings are.
 */
fun List<LiveTickerEntry>.filtered(filter: LiveTickerFilterData): List<LiveTickerEntry> {
    return this
        .filterByMode(filter)
        .filterByCustomer(filter)
        .filterByProject(filter)
        .filterByEmployees(filter)
        .filterByEventTypes(filter)
        .filterByDate(filter)
        .filterDisplayable()
}

private fun List<LiveTickerEntry>.filterDisplayable(): List<LiveTickerEntry> = filter {
    it.getActionEnum() != null && it.canDisplayEntry()
}

/**
 * Employee mode keeps entries by that personnel number, resource mode keeps those related to that
 * resource, and default mode keeps everything.
 */
private fun List<LiveTickerEntry>.filterByMode(filterData: LiveTickerFilterData): List<LiveTickerEntry> {
    return when (val mode = filterData.liveTickerMode) {
        is LiveTickerMode.Employee -> filter { it.employeeNo == mode.pnr }
        is LiveTickerMode.Resource -> filter { it.relatedResource == mode.rnr }
        is LiveTickerMode.Default -> this
    }
}

/**
 * A null customer means no customer filter; otherwise the value is compared as a Long with
 * relatedCustomer.
 */
private fun List<LiveTickerEntry>.filterByCustomer(filterData: LiveTickerFilterData): List<LiveTickerEntry> {
    return when (val customer = filterData.customer) {
        null -> this
        else -> this.filter { it.relatedCustomer == customer.toLong() }
    }
}

private fun List<LiveTickerEntry>.filterByProject(filterData: LiveTickerFilterData): List<LiveTickerEntry> {
    return when (val project = filterData.project) {
        null -> this
        else -> this.filter { it.relatedProject == project }
    }
}

/**
 * An empty employee set disables this filter instead of hiding every entry; the event type filter
 * below works the same way.
 */
private fun List<LiveTickerEntry>.filterByEmployees(filterData: LiveTickerFilterData): List<LiveTickerEntry> {
    if (filterData.employees.isEmpty()) {
        return this
    }

    return this.filter { filterData.employees.contains(it.employeeNo) }
}

private fun List<LiveTickerEntry>.filterByEventTypes(filterData: LiveTickerFilterData): List<LiveTickerEntry> {
    if (filterData.eventTypes.isEmpty()) {
        return this
    }

    return this.filter { filterData.eventTypes.contains(it.getEventType()) }
}

/**
 * Entries with a blank timestamp are always dropped. Example: with startDate on the 10th, an entry
 * from the 10th is kept through isSameDay even if later that day, an entry from the 9th is kept
 * through isBefore, and one from the 11th is dropped.
 */
private fun List<LiveTickerEntry>.filterByDate(filterData: LiveTickerFilterData): List<LiveTickerEntry> {
    return this.filter {
        when {
            it.timestamp.isBlank() -> false
            else -> {
                val created = it.timestamp.fromServerDateTimeRobust()

                // Keep entries of the start day and everything before it
                isSameDay(created, filterData.startDate) || created.isBefore(filterData.startDate)
            }
        }
    }
}

/**
 * After 30 consecutive empty responses, paging stops: the progress bar hides, and with no items at
 * all the list gives way to the placeholder. Otherwise a page is requested unless a download is
 * running. queryDate is reset from the last item only when the previous page was not empty. After
 * empty load-more responses, updateAdapter has already moved queryDate back two days each time,
 * reaching about 60 days before paging stops.
 */
fun LiveTicker.onBottomReached(progressBar: View, itemCount: Int) {
    when {
        emptyResponseCounter >= 30 -> {
            progressBar.hide()

            if (itemCount == 0) {
                liveTickerViews.feedList.hide()
                liveTickerViews.placeholder.show()
            }
        }
        !isDownloadingFeed -> {
            if (emptyResponseCounter == 0) {
                // Query from one second before the last loaded entry
                val lastFeed = feedAdapter.getLastFeedDate().minusSeconds(1)
                queryDate = lastFeed
            }

            updateUi(loadMore = true)
        }
    }
}

/**
 * Customer 0 does nothing. The title comes from knrToName and is empty when that customer's name
 * was never looked up.
 */
fun LiveTickerAdapter.openCustomerDetail(item: LiveTickerEntry) {
    if (item.relatedCustomer == 0L) {
        return
    }

    val name = knrToName[item.relatedCustomer] ?: ""
    val state = ActivityState.CustomerDetailState(item.relatedCustomer.toInt(), name)
    startAs(act, state)
}

/**
 * An entry without a related employee (0) does nothing.
 */
fun LiveTickerAdapter.openEmployeeInfoDialog(item: LiveTickerEntry) {
    if (item.relatedEmployee == 0L) return

    EmployeeInfoDialog.show(act, item.relatedEmployee)
}

/**
 * The dialog is created before the coroutine, so it appears at once even while the work waits for
 * the created state. The request is synced only when the database reports it needs a download. The
 * dialog then closes and the detail screen opens.
 */
fun LiveTickerAdapter.openQuotationRequest(item: LiveTickerEntry) {
    val dialog = createProgressDialog(R.string.downloadingInformation.appString(), act)

    act.lifecycleScope.launchWhenCreated {
        // relatedQuotationRequest is narrowed to Int because needsQuotationRequestDownload,
        // syncQuotationRequest and RelKeys.forRequest take Int ids here.
        val reqId = item.relatedQuotationRequest.toInt()

        inRealmAwait { realm ->
            if (needsQuotationRequestDownload(reqId, realm)) {
                syncQuotationRequest(reqId)
            }
        }

        dialog.dismissSafe()
        openQuotationRequestDetail(reqId)
    }
}

/**
 * Syncs the single quotation request addressed by its RelKeys through requestRepo.
 */
internal suspend fun LiveTickerAdapter.syncQuotationRequest(id: Int) {
    requestRepo.syncByKeys(RelKeys.forRequest(id))
}

internal suspend fun needsQuotationRequestDownload(id: Int, realm: Realm): Boolean =
    QuotationRequestEntry.needsToDownloadAwait(id, realm)

/**
 * Starts the detail activity on the main dispatcher, whatever dispatcher the caller resumed on.
 */
private suspend fun LiveTickerAdapter.openQuotationRequestDetail(id: Int) {
    withContext(Dispatchers.Main) {
        act.startDetailActivity(RelKeys.forRequest(id), DetailFragmentType.QuotationRequest)
    }
}

/**
 * Resource 0 is ignored; otherwise a ResourceInfoDialog is constructed with the resource number
 * and the activity.
 */
fun LiveTickerAdapter.openResourceInfoDialog(item: LiveTickerEntry) {
    if (item.relatedResource == 0L) return
    ResourceInfoDialog(item.relatedResource, act)
}

/**
 * A jump uses jumpStartDate, or now when it is unset, together with jumpEndDate. A normal load
 * clears jumpEndDate and starts at queryDate. isDownloadingFeed is reset in both the success and
 * failure branches so onBottomReached can request again.
 */
private suspend fun LiveTicker.fetchAndDisplayServerFeed(
    jumpToDate: Boolean,
    loadMore: Boolean
) {
    withContext(Dispatchers.IO) {
        val startDate = when {
            jumpToDate -> jumpStartDate ?: KodaTimex.now()
            else -> {
                jumpEndDate = null
                queryDate
            }
        }

        when (val response = syncAndPersistLiveTickerEntries(
            startDate, jumpEndDate, filterData.liveTickerMode
        )) {
            is ApiResponse.Success -> {
                val list = response.body

                isDownloadingFeed = false

                // The last refresh time is stored only after a successful response.
                Prefs.lastRefreshedLiveTicker = KodaTimex.now()

                updateAdapter(
                    liveTickerViews,
                    list,
                    loadMore,
                    jumpToDate
                )
            }
            else -> {
                isDownloadingFeed = false

                // Failures that are not ApiResponse.Error, or errors without a message, end
                // silently. Others show their message as a toast from the main dispatcher.
                val errorMessage = (response as? ApiResponse.Error)?.message ?: return@withContext

                withContext(Dispatchers.Main) {
                    Toast.makeText(_act, errorMessage, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}

/**
 * Only the first true flag, in the order chat room, customer, project, working order, is asked
 * about. downloadAndPersistEntity uses the same order, and both must stay aligned so the entity
 * that was checked is the one that gets downloaded.
 */
@SuppressWarnings("LongMethod", "ComplexCondition")
internal suspend fun needsToDownload(
    isChatRoomRelated: Boolean,
    adapter: LiveTickerAdapter,
    item: LiveTickerEntry,

    isCustomerRelated: Boolean,
    customerNr: Long,

    isProjectRelated: Boolean,
    projectNr: Long,

    isWorkingOrderRelated: Boolean,
    workingOrderNr: Long,

    realm: Realm
): Boolean {
    return when {
        isChatRoomRelated -> adapter.chatRoomRepo.needsToDownloadAwait(item.relatedChatRoomId)
        isCustomerRelated -> CustomerEntry.needsToDownloadAwait(customerNr, realm)
        isProjectRelated -> ProjectEntry.needsToDownloadAwait(projectNr, realm)
        isWorkingOrderRelated ->
            WorkingOrderEntry.needsToDownloadAwait(projectNr, workingOrderNr, realm)
        else -> false
    }
}

/**
 * Customers and projects are written to the passed Realm only when their download returned a
 * value. Working orders are handled entirely by woRepo.syncById.
 */
@SuppressWarnings("LongMethod", "ComplexCondition")
internal suspend fun downloadAndPersistEntity(
    isChatRoomRelated: Boolean,
    adapter: LiveTickerAdapter,
    item: LiveTickerEntry,

    isCustomerRelated: Boolean,
    customerNr: Long,

    isProjectRelated: Boolean,
    projectNr: Long,

    isWorkingOrderRelated: Boolean,
    workingOrderNr: Long,

    realm: Realm
) {
    when {
        isChatRoomRelated -> adapter.chatRoomRepo.fetchRoomFromApi(item.relatedChatRoomId)
        isCustomerRelated -> {
            val customer = downloadSingleCustomerAwait(customerNr)
            customer?.let { customerFetched -> customerFetched.insertOrUpdateAwait(realm) }
        }
        isProjectRelated -> {
            val project = downloadSingleProjectAwait(projectNr, item.relatedProjectFiscalYear)
            project?.saveToDb(realm)
        }
        isWorkingOrderRelated -> {
            adapter.woRepo.syncById(projectNr, workingOrderNr)
        }
    }
}

/**
 * Working order 0 means the entry concerns the project alone.
 */
private fun fragmentTypeFor(workingOrder: Long): DetailFragmentType =
    when (workingOrder) {
        0L -> DetailFragmentType.Project
        else -> DetailFragmentType.WorkingOrder
    }

/**
 * The fragment type and RelKeys go into a bundle under "fragmentType" and "rel_keys", and
 * DisplayActionBar is set to true. putExtras merges the bundle into the intent's extras.
 */
private fun LiveTickerAdapter.startDetailActivity(
    fragmentType: DetailFragmentType,
    fragmentTypeRelKeys: RelKeys?
) {
    val intent = Intent(act, DetailActivity::class.java)
    val b = Bundle()
    b.putSerializable("fragmentType", fragmentType)
    intent.putExtra("DisplayActionBar", true)
    b.putParcelable("rel_keys", fragmentTypeRelKeys)
    intent.putExtras(b)
    act.startActivity(intent)
}

/**
 * Precedence is working order, then project, then customer, unless openProject forces the project.
 * Example: relatedProject 4711 and relatedWorkingOrder 12 give the working-order screen with
 * RelKeys.fromKtrAanr(4711, 12). With openProject true, the same entry gives the project screen
 * with RelKeys.forProject(4711). Chat room entries are checked first in both download and
 * dispatch, so they open the chat even when project numbers are set.
 */
@SuppressLint("CheckResult")
fun LiveTickerAdapter.openDetailUI(item: LiveTickerEntry, openProject: Boolean = false) {
    act.lifecycleScope.launchWhenCreated {
        // We need to check if we have this project or working order in our db.
        val isWorkingOrderRelated = item.relatedWorkingOrder != 0L
        // With openProject, isWorkingOrderRelated may also be true, but the project check comes
        // first in needsToDownload, downloadAndPersistEntity and the dispatch below.
        val isProjectRelated      = openProject || (item.relatedProject != 0L && !isWorkingOrderRelated)
        // A customer counts only when neither project nor working order applies, so an entry with
        // both a project and a customer opens the project.
        val isCustomerRelated     = item.relatedCustomer != 0L && !isProjectRelated && !isWorkingOrderRelated
        val isChatRoomRelated     = item.isChatRoomRelated()

        // The dialog stays up through the download and is dismissed only after the new screen or
        // toast has been started.
        val progress = createProgressDialog(R.string.downloadingInformation.appString(), act)

        val projectNr = item.relatedProject
        val workingOrderNr = item.relatedWorkingOrder
        val customerNr = item.relatedCustomer

        inRealmAwait { realm ->
            if (needsToDownload(
                    isChatRoomRelated,
                    this@openDetailUI, item,
                    isCustomerRelated, customerNr,
                    isProjectRelated, projectNr,
                    isWorkingOrderRelated, workingOrderNr, realm
                )
            ) {
                downloadAndPersistEntity(
                    isChatRoomRelated,
                    this@openDetailUI, item,
                    isCustomerRelated, customerNr,
                    isProjectRelated, projectNr,
                    isWorkingOrderRelated, workingOrderNr, realm
                )
            }
        }

        when {
            isChatRoomRelated -> {
                val fetchedRoom = chatRoomRepo.fetchRoomByIdAwait(item.relatedChatRoomId).bodyOrNull

                fetchedRoom?.let {
                    ChatRoomDetailUI.start(
                        act,
                        it.id,
                        it.name,
                        R.plurals.chatRoomDetailSubtitle.quantityString(it.currentMembers.size),
                        it.relKeys
                    )
                }
            }
            isCustomerRelated -> {
                // The customer screen starts with an empty name here, unlike openCustomerDetail,
                // which uses the cached one.
                val state = ActivityState.CustomerDetailState(customerNr.toInt(), "")
                startAs(act, state)
            }
            isProjectRelated || isWorkingOrderRelated -> {
                val (fragment, fragmentTypeRelKeys) = when {
                    openProject -> DetailFragmentType.Project to RelKeys.forProject(projectNr)
                    else -> fragmentTypeFor(workingOrderNr) to RelKeys.fromKtrAanr(
                        projectNr,
                        workingOrderNr
                    )
                }

                startDetailActivity(fragment, fragmentTypeRelKeys)
            }
            else -> Toast.makeText(act, "Entity not supported", Toast.LENGTH_SHORT).apply { show() }
        }

        progress.dismissSafe()
    }
}

/**
 * Project and sub-project comments refresh the project and then open its chat. Working-order
 * comments sync the order first. Resources and employees open their detail screens, and chat rooms
 * go through openDetailUI. Other types only reach derror.
 */
@Suppress("ComplexMethod")
private fun LiveTickerAdapter.onCommentClicked(item: LiveTickerEntry) {
    act.lifecycleScope.launchWhenCreated {
        val relType = item.getRelKeys()?.relType
        when (relType) {
            RelType.Project -> onProjectCommentClicked(item)
            RelType.SubProject -> onProjectCommentClicked(item)
            RelType.WorkingOrder -> onWorkingOrderCommentClicked(item)
            RelType.Resource -> openResourceDetail(item)
            RelType.Employee -> openEmployeeDetail(item)
            RelType.ChatRoom, RelType.PrivateChatRoom -> openDetailUI(item)
            else -> derror("onCommentClicked: RelType($relType) not supported")
        }
    }
}

/**
 * Same pattern as openResourceDetail, with relatedEmployee and the literal 2.
 */
private fun LiveTickerAdapter.openEmployeeDetail(item: LiveTickerEntry) {
    val state = ActivityState.EmployeeDetailState(item.relatedEmployee, 2)
    startAs(act, state)
}

/**
 * Opens the tapped entity itself rather than its chat. Resources and employees get info dialogs
 * instead of detail screens.
 */
@Suppress("ComplexMethod")
private fun LiveTickerAdapter.onEntityClicked(item: LiveTickerEntry) {
    act.lifecycleScope.launchWhenCreated {
        val relType = item.getRelKeys()?.relType
        when (relType) {
            RelType.Project -> openDetailUI(item)
            RelType.SubProject -> openDetailUI(item)
            RelType.WorkingOrder -> openDetailUI(item)
            RelType.Scaffold -> openScaffold(item)
            RelType.Resource -> openResourceInfoDialog(item)
            RelType.Employee -> openEmployeeInfoDialog(item)
            RelType.Customer -> openCustomerDetail(item)
            RelType.ChatRoom, RelType.PrivateChatRoom -> openDetailUI(item)
            RelType.QuotationRequest -> openQuotationRequest(item)
            else -> derror("onEntityClicked: RelType($relType) not supported")
        }
    }
}

/**
 * The project is downloaded on every tap, with no local check, and stored. The chat opens only
 * when the download returned a project; a null result ends the coroutine without a message.
 */
private fun LiveTickerAdapter.onProjectCommentClicked(item: LiveTickerEntry) {
    act.lifecycleScope.launchWhenCreated {
        inRealmAwait { realm ->
            downloadSingleProjectAwait(item.relatedProject, item.relatedProjectFiscalYear)
                ?.also { it.saveToDb(realm) }
        } ?: return@launchWhenCreated
        openChatRoomDetail(item)
    }
}

/**
 * A null result from syncById stops the coroutine before the chat opens.
 */
private fun LiveTickerAdapter.onWorkingOrderCommentClicked(item: LiveTickerEntry) {
    act.lifecycleScope.launchWhenCreated {
        inRealmAwait<WorkingOrderEntry?> {
            woRepo.syncById(item.relatedProject, item.relatedWorkingOrder)
        } ?: return@launchWhenCreated
        openChatRoomDetail(item)
    }
}

/**
 * With showProgress, the refresh indicator turns on and the stored, filtered feed is shown first.
 * The server page follows in every case, and the indicator is turned off afterwards.
 * launchWhenResumed holds the work until the activity is resumed.
 */
@SuppressWarnings("LongMethod")
fun LiveTicker.updateUi(
    loadMore: Boolean = false,
    showProgress: Boolean = false,
    jumpToDate: Boolean = false
) {
    // This is set before the coroutine is launched, so onBottomReached sees a load in progress
    // straight away and does not start a second one. It is reset to false once the server has
    // responded.
    isDownloadingFeed = true

    _act.lifecycleScope.launchWhenResumed {
        if (showProgress) {
            liveTickerViews.refreshLayout.isRefreshing = true
            fetchAndDisplayLocalFeed(
                loadMore = loadMore,
                jumpToDate = jumpToDate
            )
        }

        fetchAndDisplayServerFeed(jumpToDate, loadMore)

        liveTickerViews.refreshLayout.isRefreshing = false
    }
}

/**
 * Only ADD entries show a preview; all others hide the container. A pending Picasso request on
 * this preview is cancelled first, so an image still loading from an earlier bind cannot appear on
 * this entry.
 */
private fun VH.FeedVH.showDocumentPlaceholderPreview(
    adapter: LiveTickerAdapter,
    item: LiveTickerEntry,
    mimeType: LiveTickerMimeType
) {
    when (item.action) {
        LiveTickerAction.ADD.apiName -> {
            Picasso.get().cancelRequest(preview)
            bindPreviewByType(mimeType, item, adapter)
        }

        else -> previewContainer.hide()
    }
}

/**
 * Images load their thumbPath. PDFs and other documents share one placeholder routine that differs
 * only in the icon.
 */
private fun VH.FeedVH.bindPreviewByType(
    mimeType: LiveTickerMimeType,
    item: LiveTickerEntry,
    adapter: LiveTickerAdapter
) {
    when (mimeType) {
        LiveTickerMimeType.Image -> loadThumbnailPreview(adapter, item.thumbPath)

        LiveTickerMimeType.Pdf -> showDocumentPlaceholder(this, true)

        LiveTickerMimeType.Document -> showDocumentPlaceholder(this)
    }
}

/**
 * A blank path, or one already in failedPreviewPictures, skips loading and shows brokenImage at
 * once. A failed load adds the path to that set, so later binds of the same entry do not try again
 * while the adapter lives, and shows the broken-image drawable. A success hides brokenImage. The
 * progress bar is hidden when the load ends with either outcome.
 */
private fun VH.FeedVH.loadThumbnailPreview(adapter: LiveTickerAdapter, thumbnail: String) {
    previewContainer.show()
    brokenImage.setTintRes(R.color.secondaryText)
    preview.show()
    brokenImage.hide()
    when {
        !thumbnail.isBlank() && !adapter.failedPreviewPictures.contains(thumbnail) -> {
            progress.show()
            Picasso.get().load(thumbnail)
                .placeholderColor(R.color.grey200, adapter.act)
                .fit()
                .centerCrop()
                .into(preview) { fileResult, _ ->
                    progress.hide()
                    when {
                        fileResult == SemanticResult.Failure -> {
                            adapter.failedPreviewPictures.add(thumbnail)
                            brokenImage.show()
                            brokenImage.setImageDrawableTinted(
                                R.drawable.image_broken,
                                R.color.secondaryText
                            )
                        }
                        else -> brokenImage.hide()
                    }
                }
        }
        else -> {
            progress.hide()
            brokenImage.show()
        }
    }
}

/**
 * Reads every stored entry on the IO dispatcher and copies it out with copyFromRealm, so the list
 * stays usable after the Realm instance closes. The current filters are applied before the list
 * goes to updateAdapter.
 */
private suspend fun LiveTicker.fetchAndDisplayLocalFeed(
    loadMore: Boolean,
    jumpToDate: Boolean
) {
    withContext(Dispatchers.IO) {
        val feed = inRealmAwait { realm ->
            realm.copyFromRealm(realm.where<LiveTickerEntry>().findAll()).filtered(filterData)
        }

        updateAdapter(liveTickerViews, feed, loadMore, jumpToDate)
    }
}

/**
 * Cancelling the dialog sets hasCanceled, which is checked after the lookup so a cancelled open
 * starts no screen. needsToDownload is set from whether the file is stored locally before
 * canStartDownload is read. Quotation request files download all media of the request and use the
 * first; other files are downloaded singly and persisted. targetId, parsed as a Long, is passed on
 * as reqId.
 */
private fun LiveTickerAdapter.openFileComment(item: LiveTickerEntry, progress: ProgressBar): Job {
    return act.lifecycleScope.launchWhenCreated {
        val dialog = createCancellableProgressDialog(act, R.string.downloadingImage.appString()) {
            hasCanceled = true
        }
        val reqId = item.relatedQuotationRequest.toInt()
        val keys = RelKeys.forRequest(reqId)
        // The file id comes from relatedFile here, while openImage reads it from targetId.
        val fileId = item.relatedFile.toInt()

        val fileItem = when {
            item.isQuotationRequestRelated() -> {
                val localFile = WorkingOrderFileEntry.fetchFileAwait(fileId)
                needsToDownload = localFile == null
                if (canStartDownload) {
                    downloadAndPersistMediaFor(keys)?.firstOrNull()
                } else {
                    localFile
                }
            }
            else -> {
                val localFile = WorkingOrderFileEntry.fetchFileAwait(fileId)
                needsToDownload = localFile == null
                if (canStartDownload) {
                    downloadSingleFileAwait(fileId.toLong())?.also { it.insertOrUpdateAwait() }
                } else {
                    localFile
                }
            }
        }

        dialog.dismiss()

        if (hasCanceled || fileItem == null) return@launchWhenCreated

        val projectNumber = item.targetId.toLongOrNull()

        // Images and PDFs open their previews; any other file goes to openFile, which shows
        // progress on the holder's bar.
        when {
            fileItem.isImage -> openFilePreview(fileItem, true, projectNumber)
            fileItem.isPdf -> openPdfPreviewForFile(fileItem, projectNumber)
            else -> openFile(fileItem, progress)
        }
    }
}

/**
 * The cancellable dialog is created and hidden at once, then shown again only when a quotation
 * request image is missing locally. Entries not tied to a request build the file entry from the
 * live ticker item without touching database or network. A cancelled dialog stops before the
 * preview, and a null file from the request path ends at the snackbar in openFilePreview.
 */
private fun LiveTickerAdapter.openImage(item: LiveTickerEntry): Job {
    return act.lifecycleScope.launchWhenCreated {
        val dialog = createCancellableProgressDialog(act, R.string.downloadingImage.appString()) {
            hasCanceled = true
        }

        dialog.hide()

        val reqId = item.relatedQuotationRequest.toInt()
        val keys = RelKeys.forRequest(reqId)
        val fileId = item.targetId.toInt()
        val fileItem = when {
            item.isQuotationRequestRelated() -> {
                val localFile = WorkingOrderFileEntry.fetchFileAwait(fileId)
                needsToDownload = localFile == null

                if (needsToDownload) dialog.show()

                if (canStartDownload) {
                    downloadAndPersistMediaFor(keys)?.firstOrNull()
                } else {
                    localFile
                }
            }
            else -> {
                WorkingOrderFileEntry.createFromLivetickerItem(item)
            }
        }

        dialog.dismiss()

        if (hasCanceled) return@launchWhenCreated

        openFilePreview(fileItem, false)
    }
}

/**
 * Updates the toolbar subtitle and the feed on the main dispatcher. Non-empty load-more and jump
 * results append items and reset emptyResponseCounter to 0. Empty ones raise the counter and
 * trigger the bottom loader, and only load-more also moves queryDate back, for example from the
 * 20th to the 18th. A plain load hides the placeholder, adds the items, attaches the adapter and
 * shows the list.
 */
suspend fun LiveTicker.updateAdapter(
    liveTickerViews: LiveTickerViews,
    list: List<LiveTickerEntry>,
    loadMore: Boolean,
    jumpToDate: Boolean
) {
    withContext(Dispatchers.Main) {
        updateToolbarSubtitle()
        when {
            loadMore -> when {
                list.isEmpty() -> {
                    emptyResponseCounter++
                    // deduct 2 days
                    queryDate = queryDate.minusDays(2)
                    feedAdapter.triggerBottomLoader()
                }
                else -> {
                    emptyResponseCounter = 0
                    feedAdapter.addItems(list, filterData)
                }
            }

            jumpToDate -> when {
                list.isEmpty() -> {
                    emptyResponseCounter++
                    feedAdapter.triggerBottomLoader()
                }
                else -> {
                    emptyResponseCounter = 0
                    feedAdapter.addItems(list, filterData)
                }
            }

            else -> {
                liveTickerViews.placeholder.hide()
                feedAdapter.addItems(list, filterData)
                liveTickerViews.feedList.adapter = feedAdapter
                liveTickerViews.feedList.show()
            }
        }
    }
}
