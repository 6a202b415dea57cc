package de.velnenia.scaffolding.app.ui.workingorderdetail

import android.annotation.SuppressLint
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.database.ContactPersonEntry
import de.velnenia.scaffolding.app.database.ProjectContact
import de.velnenia.scaffolding.app.database.QuotationRequestEntry
import de.velnenia.scaffolding.app.database.documentation.DocumentEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.features.project.NotificationBubbleType
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.network.Commentable
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.prefs.containsPref
import de.velnenia.scaffolding.app.prefs.WorkingOrderContent
import de.velnenia.scaffolding.app.ui.adapters.list.ProjectContactView
import de.velnenia.scaffolding.app.ui.detailview.DetailViewState
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableEntity
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.ProjectBookable
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.RequestBookable
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.WoBookable
import de.velnenia.scaffolding.app.utilities.asyn
import de.velnenia.scaffolding.app.utilities.fromUtcToLocal
import de.velnenia.scaffolding.app.utilities.joinStringParts
import de.velnenia.scaffolding.app.utilities.orNullIfBlank
import de.velnenia.scaffolding.app.utilities.toHumanDateNoAbbrevs
import de.velnenia.scaffolding.app.utilities.toHumanReadableTimeStamp
import de.velnenia.scaffolding.app.utilities.extensions.addIfNotBlank
import de.velnenia.scaffolding.app.utilities.extensions.filterNotBlank
import de.velnenia.scaffolding.app.utilities.extensions.firstOrNull
import de.velnenia.scaffolding.app.utilities.extensions.isNotNullOrBlank
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.extensions.showIf
import de.velnenia.scaffolding.app.utilities.view.RowIconText
import de.velnenia.scaffolding.app.views.rowIconText
import de.velnenia.scaffolding.databinding.RowTextIconBinding
import io.realm.Realm
import org.jetbrains.anko.dip
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.uiThread

private fun _LinearLayout.createAssociatedWorkingOrdersRow(): RowIconText {
    return rowIconText(
        icons = intArrayOf(R.drawable.book_open_page),
        textResId = R.string.associatedWorkingOrders,
        subTextResId = R.string.toAssociatedWorkingOrders,
        handleLongClick = false,
        subTextColors = listOf(R.color.secondaryText),
        callback = { }
    ).apply { hide() }
}

private fun _LinearLayout.createChatRow(fragment: PunchClockFragment): RowIconText? {
    // Entities that are not Commentable get no chat row.
    val chatable = fragment.bookable?.entity as? Commentable ?: return null

    val timeStamp = chatable.formatLastCommentTimestamp()
    val subject = "${R.string.projectChatRowSubject.s()} ($timeStamp)"
    val body = chatable.formatLastCommentText()

    return rowIconText(
        icons = intArrayOf(R.drawable.comment_text),
        text = subject,
        subText = body,
        handleLongClick = false,
        subTextColors = listOf(R.color.secondaryText),
        callback = {
            fragment.activity?.startAs(ActivityState.ProjectChatRoomListState(fragment.keys))
            fragment.vm.markTypeAsSeen(NotificationBubbleType.CHAT)
        }
    ).apply { hide() }
}

/**
 * A blank or missing timestamp falls back to the "never" text.
 */
private fun Commentable.formatLastCommentTimestamp(): String = orNullIfBlank(lastCommentTimestamp)
    ?.fromUtcToLocal()
    ?.toHumanReadableTimeStamp()
    ?: R.string.never.s()

private fun Commentable.formatLastCommentText() = orNullIfBlank(formattedLastComment)
    ?: R.string.projectChatRowEmptyBody.s()

fun getTotalTimeControlHeight(hasNotes: Boolean, keys: RelKeys): Int {
    // Base height is 128 dp when punch-clock hours are allowed outside quotation requests, and 48
    // dp is added for the notes row. With both, dip(176) is returned in pixels.
    var height = if (can(Permission.hours_punchclock) && !keys.isQuotationRequest) 128 else 0
    if (hasNotes && (can(Permission.media_add) || can(Permission.documentation_view_edit))) {
        height += 48
    }
    return VeroApp.context.dip(height)
}

/**
 * This must use the same notes condition as getTotalTimeControlHeight, or the two heights
 * disagree.
 */
fun getTimeControlMediaHeight(hasNotes: Boolean): Int = when {
    hasNotes && (can(Permission.media_add) || can(Permission.documentation_view_edit)) -> VeroApp.context.dip(48)
    else -> 0
}

private fun PunchClockFragment.loadLinkedQuotationRequest() {
    // For non-project extras the linked-request row keeps whatever visibility it had.
    if (extras.isProject) asyn {
        val realm = Realm.getDefaultInstance()
        // use closes the realm before uiThread runs, so only whether a match exists is carried
        // over.
        val entry = realm.use {
            realm.where(QuotationRequestEntry::class.java)
                .equalTo("projectNo", extras.ktr)
                .firstOrNull(realm)
        }
        uiThread {
            detailViews.linkedQuotationRequest?.showIf(entry != null)
        }
    }
}

private fun PunchClockFragment.updateInfoRow(state: DetailViewState) {
    // Bookable types other than project or request leave the info row unchanged.
    when (val bookableType = state.bookable?.bookableType()) {
        is ProjectBookable -> bookableType.project.apply {
            detailViews.info?.body?.text = info
            detailViews.info?.showIf(info.isNotNullOrBlank())
        }

        is RequestBookable -> bookableType.requestEntry.apply {
            detailViews.info?.body?.text = detailDescription
            detailViews.info?.showIf(detailDescription.isNotNullOrBlank())
        }
        else -> Unit
    }
}

private fun PunchClockFragment.updateConstructionSiteAddress(
    initialRowText: String,
    suffix: String
) {
    detailViews.constructionSiteAddress.text = "$initialRowText\n$suffix"
}

@SuppressLint("SetTextI18n")
private fun PunchClockFragment.updateContactEventCount(state: DetailViewState) {
    // The count row is hidden when there are no appointments, but its text is still set to "0".
    detailViews.toContactEventList?.show(state.appointmentCount > 0)
    detailViews.toContactEventList?.body?.text = "${state.appointmentCount}"
}

private fun PunchClockFragment.updateContactPersons(state: DetailViewState) {
    val contactsList = collectContacts(state, state.bookable)
    // An empty list leaves the contact view's visibility as it was.
    if (contactsList.isNotEmpty()) {
        detailViews.contactPersonView.root.show()
        bindContactPersons(contactsList)
    }
}

// Without project partners only the working order's contact person is listed; otherwise the
// project's own contact person is added when no partner carries that name.
private fun PunchClockFragment.collectContacts(
    state: DetailViewState,
    bookable: BookableEntity?
): List<ProjectContact> {
    val project = (bookable as? ProjectBookable)?.project
    val partners = project?.partners
    if (project == null || partners.isNullOrEmpty()) {
        // Without partners, state.contacts is ignored and at most one contact is returned.
        return listOfNotNull(workingOrder?.contactPerson()?.let { ProjectContact(it) })
    }
    val contacts = state.contacts.toMutableList()
    // Partners are matched by display name against the project's contact name, so a partner with
    // the same name suppresses the extra entry.
    val isNewContact = partners.none { it.displayName == project.contactPerson }
    if (!project.contactPerson.isBlank() && isNewContact) {
        val contactPerson = ContactPersonEntry().apply {
            lastName = project.contactPerson
            phone = project.phone
            cell = project.mobile
        }
        contacts.add(ProjectContact(contactPerson))
    }
    return contacts
}

private fun PunchClockFragment.bindContactPersons(contacts: List<ProjectContact>) {
    detailViews.contactPersonView.container.apply {
        // Clearing first keeps repeated binds from stacking duplicate rows.
        removeAllViews()
        for (contact in contacts) {
            val binding = RowTextIconBinding.inflate(layoutInflater, this, true)
            ProjectContactView.bind(binding, contact, requireActivity())
        }
        showIf(contacts.isNotEmpty())
    }
}

private fun PunchClockFragment.setDocumentationRow(documents: List<DocumentEntry>?) {
    val documentationRow = detailViews.documentationRow ?: return
    // Null documents return before the row's visibility is touched. An empty or fully filtered
    // list hides the row instead.
    val entries = documents
        ?.flatMap { it.children }
        ?.filter { DetailFragmentViews.DOCUMENT_FILTER_MASK.contains(it.title) }
        ?: return
    // The LinkedHashSet drops lines repeated across entries but keeps them in first-seen order.
    val reportedLines = LinkedHashSet<String>()
    for (entry in entries) {
        val lines = entry.reportedValues
            ?.flatMap { it.split("\n") }
            ?.filterNotBlank()
            ?: continue
        reportedLines.addAll(lines)
    }
    // Each line gets a trailing newline and trim() removes the last one, so ["a\nb", "b\nc"]
    // becomes "a\nb\nc".
    val formattedText = reportedLines.joinToString("") { "$it\n" }.trim()
    documentationRow.showIf(reportedLines.isNotEmpty())
    documentationRow.setText(formattedText)
}

private fun PunchClockFragment.updateEndDate(state: DetailViewState, bookable: BookableEntity?) {
    val endDate = detailViews.endDate ?: return
    when (bookable) {
        is ProjectBookable -> endDate.hide()
        is WoBookable -> {
            // A blank planned end shows only the start date; otherwise the row reads "start,
            // plannedEnd".
            endDate.body.text = if (state.plannedEnd.isBlank()) {
                state.entityStartDate?.toHumanDateNoAbbrevs()
            } else {
                "${state.entityStartDate?.toHumanDateNoAbbrevs()}, ${state.plannedEnd}"
            }
            endDate.show()
        }
        else -> endDate.hide()
    }
}

private fun PunchClockFragment.updateHeadline(
    state: DetailViewState,
    wrapIn: List<WorkingOrderContent>,
    bookable: BookableEntity
) {
    when (val bookableType = bookable.bookableType()) {
        is RequestBookable -> {
            val headline = joinStringParts(listOf(bookable.id, bookableType.requestEntry.objectDescription), "\n")
            detailViews.headline.text = headline
            detailViews.headline.show()
        }

        else -> {
            val externalId = bookable.externalId()
            val parts = mutableListOf<Spanned>()
            if (wrapIn.containsPref(WorkingOrderContent.CustomerName)) {
                val spanned = SpannedString.valueOf(bookable.customerNameOrDefault())
                parts.addIfNotBlank(spanned)
            }
            if (wrapIn.containsPref(WorkingOrderContent.ProjectExternalId)) {
                val spanned = SpannedString.valueOf(externalId)
                parts.addIfNotBlank(spanned)
            }
            if (wrapIn.containsPref(WorkingOrderContent.ProjectName)) {
                parts.addIfNotBlank(state.buildTitle())
            }
            val headlineBuilder = SpannableStringBuilder()
            // Every part is followed by a newline, and trim() drops the last one.
            for (part in parts) {
                headlineBuilder.append(part)
                headlineBuilder.append("\n")
            }
            // When no selected part has text, the headline keeps its previous text and visibility.
            if (!headlineBuilder.isBlank()) {
                detailViews.headline.text = headlineBuilder.trim()
                detailViews.headline.show()
            }
        }
    }
}
