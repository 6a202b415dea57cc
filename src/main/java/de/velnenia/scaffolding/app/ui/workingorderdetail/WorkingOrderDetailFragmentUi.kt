/*
 * Extension functions on PunchClockFragment fill the detail screen's rows from a DetailViewState
 * and the current bookable. They show or hide each row based on permissions and available data,
 * set its text, and wire clicks that start other screens or open icon-list dialogs. Some rows are
 * created here hidden, and later update functions make them visible. The construction site address
 * starts a precise location lookup at most once per fragment and shows a loading hint until the
 * lookup reports done. The linked quotation request is queried from Realm in the background and
 * bound on the UI thread.
 */
package de.velnenia.scaffolding.app.ui.workingorderdetail

import android.widget.LinearLayout
import android.widget.TextView
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.VeroApp
import de.velnenia.scaffolding.app.database.getGeoUri
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.location.LocationManager
import de.velnenia.scaffolding.app.location.getPrecise
import de.velnenia.scaffolding.app.network.Commentable
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.network.canAny
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.prefs.WorkingOrderContent
import de.velnenia.scaffolding.app.ui.detailview.DetailViewState
import de.velnenia.scaffolding.app.ui.detailview.ParticipantData
import de.velnenia.scaffolding.app.ui.dialogs.IconRow
import de.velnenia.scaffolding.app.ui.dialogs.showIconListDialog
import de.velnenia.scaffolding.app.ui.filterableworkingorderlist.FilterableWorkingOrderListUi
import de.velnenia.scaffolding.app.ui.filterableworkingorderlist.ViewType
import de.velnenia.scaffolding.app.ui.fullscreendialogs.FilterableWorkingOrderFilterData
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableEntity
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.ProjectBookable
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.WoBookable
import de.velnenia.scaffolding.app.utilities.joinStringParts
import de.velnenia.scaffolding.app.utilities.orNullIfBlank
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.getFormattedStringWithContext
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.isNotFinishing
import de.velnenia.scaffolding.app.utilities.extensions.isNotNullOrBlank
import de.velnenia.scaffolding.app.utilities.extensions.showIf
import de.velnenia.scaffolding.app.utilities.extensions.startGeoIntent
import de.velnenia.scaffolding.app.utilities.view.Color
import de.velnenia.scaffolding.app.utilities.view.bodyRegular
import de.velnenia.scaffolding.app.utilities.view.makeClickableWithRipple
import de.velnenia.scaffolding.app.utilities.view.robotoMedium
import kotlin.properties.Delegates
import logging.Log2
import org.jetbrains.anko.dip
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko._LinearLayout
import android.annotation.SuppressLint
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import de.velnenia.scaffolding.app.database.ContactPersonEntry
import de.velnenia.scaffolding.app.database.ProjectContact
import de.velnenia.scaffolding.app.database.QuotationRequestEntry
import de.velnenia.scaffolding.app.database.documentation.DocumentEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.features.project.NotificationBubbleType
import de.velnenia.scaffolding.app.prefs.containsPref
import de.velnenia.scaffolding.app.ui.adapters.list.ProjectContactView
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.RequestBookable
import de.velnenia.scaffolding.app.utilities.asyn
import de.velnenia.scaffolding.app.utilities.fromUtcToLocal
import de.velnenia.scaffolding.app.utilities.toHumanDateNoAbbrevs
import de.velnenia.scaffolding.app.utilities.toHumanReadableTimeStamp
import de.velnenia.scaffolding.app.utilities.extensions.addIfNotBlank
import de.velnenia.scaffolding.app.utilities.extensions.filterNotBlank
import de.velnenia.scaffolding.app.utilities.extensions.firstOrNull
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.view.RowIconText
import de.velnenia.scaffolding.app.views.rowIconText
import de.velnenia.scaffolding.databinding.RowTextIconBinding
import io.realm.Realm
import org.jetbrains.anko.uiThread

/**
 * Working-order bookables and states without a project return before the row is touched, so the
 * row keeps whatever visibility it already had. Otherwise the row appears only for a project that
 * has sub-projects or is itself one.
 */
internal fun PunchClockFragment.updateSubProjects(state: DetailViewState) {
    if (state.bookable is WoBookable) return
    val project = state.project ?: return
    val row = detailViews.subProjects

    if (!project.hasSubProjects && !project.isSubProject) {
        row.hide()
        return
    } else row.show()

    val progress = row.binding.progress
    progress.showIf(state.isLoadingRoomStructure)

    // While the room structure is loading, the progress indicator is visible and no click is
    // attached. Once loading has finished, a click opens the room structure list for this
    // project's name and ktr.
    if (state.isLoadingRoomStructure) row.setBody(R.string.detailViewSubProjectsLoading)
    else {
        row.setBody(R.string.workingOrderDetailSubProjectBody)
        row.setOnClick {
            val destination = ActivityState.RoomStructureListState(project.name, project.ktr)
            requireActivity().startAs(destination)
        }
    }
}

internal fun PunchClockFragment.updateAssociatedWorkingOrders(state: DetailViewState) {
    // This stores the ktr as the working-order project filter in Prefs on every call, before any
    // visibility check runs.
    Prefs.workingOrderProjectFilter = extras.ktr

    // The row needs at least one of the four permissions and is always hidden for quotation
    // requests.
    detailViews.associatedWorkingOrders.show(
        canAny(
            Permission.wo_show_all,
            Permission.adm_wo_view,
            Permission.wo_show_mine,
            Permission.tab_day_overview
        ) && !keys.isQuotationRequest
    )

    val projectBookable = state.bookable as? ProjectBookable

    // Frame-contract projects show two counts in the subtitle, the total and the non-linked
    // working orders, for example 12 and 3. Every other bookable gets the plain link text.
    detailViews.associatedWorkingOrders.body.text = when {
        projectBookable?.project?.isFrameContract == true -> {
            getString(
                R.string.associatedRowSubtitleNonLinkedWoCount,
                state.totalWorkingOrderCount,
                state.nonLinkedWorkingOrderCount
            )
        }
        else -> getAppString(R.string.toAssociatedWorkingOrders)
    }

    val filterData = FilterableWorkingOrderFilterData(extras.ktr)

    // The view type is chosen when the row is clicked, from the projectBookable captured here.
    // Frame contracts open the framed-contract list, and everything else opens the project list
    // with the same ktr filter.
    detailViews.associatedWorkingOrders.layout.makeClickableWithRipple {
        val viewType = when (projectBookable?.project?.isFrameContract == true) {
            true -> ViewType.FOR_FRAMED_CONTRACT_PROJECT
            else -> ViewType.FOR_PROJECT
        }

        requireActivity().startActivity<FilterableWorkingOrderListUi>(
            "filterData" to filterData, "viewTypeExtra" to viewType
        )
    }
}

internal fun PunchClockFragment.updateAttendanceReport(state: DetailViewState) {
    detailViews.toAttendanceReport?.showIf(
        can(Permission.adm_employee_attendance) && !keys.isQuotationRequest
    )
    // The click reads state.bookable as captured at the time of this call. If it was null,
    // clicking does nothing.
    detailViews.toAttendanceReport?.layout?.setOnClickListener {
        state.bookable?.let {
            val destination = ActivityState.AttendanceReportState(it.ktr)
            requireActivity().startAs(destination)
        }
    }
}

internal fun PunchClockFragment.updateChatRow() {
    // Visibility is set before the null check, so a missing chatRow simply skips both steps.
    detailViews.chatRow?.show(
        canAny(
            Permission.project_chat_read,
            Permission.project_chat_write,
            Permission.chatroom_read,
            Permission.chatroom_write
        )
    )

    val chatRow = detailViews.chatRow ?: return

    // Only project and working-order bookables carry comments. Any other type returns here and
    // leaves the row's existing subject and text as they are.
    val project: Commentable = when (val bookable = bookable) {
        is ProjectBookable -> bookable.project
        is WoBookable -> bookable.wo
        else -> null
    } ?: return

    Log2.e("Updating ChatRow for $bookable")

    val timestamp = project.getFormattedTimestamp(true)

    // For example, the subject becomes the chat subject string followed by the timestamp in
    // parentheses. When the last comment is blank, the body falls back to the empty-chat text.
    val subject = getAppString(R.string.projectChatRowSubject) + " ($timestamp)"
    val body = project.formattedLastComment.orNullIfBlank()

    chatRow.setSubject(subject)
    chatRow.setText(body ?: getAppString(R.string.projectChatRowEmptyBody))
}

internal fun PunchClockFragment.updateParticipantRoles(participants: List<ParticipantData>?) {
    detailViews.commercialTechnicalView.subject.textResource = R.string.participantRolesList
    detailViews.commercialTechnicalView.body.textResource = R.string.employeeAdministrationCodesBody

    // Each participant becomes one dialog row reading "name • role" and carries the participant's
    // employee number. A null list yields no rows, and the row is then hidden.
    val rows: List<IconRow> = participants
        ?.map {
            commercialTechnicalDialogRow("${it.participantName} • ${it.participant.role}", it.participant.employeeNo)
        }
        .orEmpty()

    detailViews.commercialTechnicalView.show(rows.isNotEmpty())
    detailViews.commercialTechnicalView.layout.setOnClickListener {
        showIconListDialog(getAppString(R.string.participantRolesList), rows, requireActivity())
    }
}

internal fun PunchClockFragment.openEmployeeDetail(employeeNo: Long?) {
    // A null employee number returns without navigating.
    val employeeNumber = employeeNo ?: return
    val destination = ActivityState.EmployeeDetailState(employeeNumber)
    requireActivity().startAs(destination)
}

internal fun PunchClockFragment.updateConstructionSiteAddress(
    state: DetailViewState,
    bookable: BookableEntity,
    contents: List<WorkingOrderContent>
) {
    val row = detailViews.constructionSiteAddress
    // The address is passed through joinStringParts as a single-element list. A null customer
    // address becomes an empty string, which keeps shouldShow false.
    val projectAddress = joinStringParts(listOf(state.customerAddress.orEmpty()), "\n")
    val shouldShow = contents.contains(WorkingOrderContent.Address) && projectAddress.isNotBlank()

    if (shouldShow) {
        // if there is an address to show
        if (state.customerAddress.isNotNullOrBlank() && VeroApp.prefs.getBoolean("Gps", true) && !hasAskedForLocationPermission) {
            // set this variable to true to ensure the check and request is only triggered once
            hasAskedForLocationPermission = true
            // format the string
            val textToDisplay = projectAddress + '\n' + getAppString(R.string.loadingDeviceLocation)
            row.body.text = textToDisplay
            // request deviceLocation
            requestPreciseLocation(this, state, projectAddress)
        }

        // Zipping one availability flag with one IconRow keeps the maps entry only when
        // hasCustomerAddress is true; null counts as false. As a result, navigation holds either
        // zero or one row.
        val navigation = listOf(state.hasCustomerAddress ?: false).zip(
            listOf(
                IconRow(
                    R.drawable.all_google_maps,
                    getFormattedStringWithContext(R.string.navigateToLocation, requireContext(), state.customerAddress.orEmpty()),
                    R.color.secondaryText
                ) {
                    context?.startGeoIntent(getGeoUri(bookable.bvname, bookable.bvplz, bookable.bvort))
                }
            )
        ).mapNotNull { (isAvailable, element) ->
            when (isAvailable) {
                true -> element
                false -> null
            }
        }

        // With no navigation rows the click is disabled. Otherwise a click opens the pick-action
        // dialog listing them.
        when (navigation.isEmpty()) {
            true -> row.disableClick()
            false -> {
                row.layout.setOnClickListener {
                    showIconListDialog(getAppString(R.string.pickAction), navigation, requireContext())
                }
                row.enableClick()
            }
        }

        row.show()
    } else row.disableClick()
}

/**
 * The result is a hidden vertical layout with an accent header and an empty container for contact
 * rows. bindContactPersons fills that container later.
 */
internal fun PunchClockFragment.createContactPersonView(addressLayout: _LinearLayout): ContactPersonView {
    // Delegates.notNull fields are assigned inside the builder lambdas. This happens before
    // ContactPersonView is constructed, and reading either field earlier would throw.
    var header: TextView by Delegates.notNull()
    var container: LinearLayout by Delegates.notNull()

    val view = with(addressLayout) {
        verticalLayout {
            hide()

            bodyRegular(Color.Accent) {
                header = this
                robotoMedium()

                leftPadding = context.dip(16)
                textResource = R.string.contactPersons
            }
            container = verticalLayout {
            }.lparams(matchParent, wrapContent)
        }.lparams {
            topMargin = dip(8)
            bottomMargin = dip(8)
        }
    }

    return ContactPersonView(view, header, container)
}

/**
 * Everything in this function goes through the fragment parameter, not the receiver. Nothing
 * happens when the activity is finishing or null.
 */
private fun PunchClockFragment.requestPreciseLocation(fragment: PunchClockFragment, state: DetailViewState, projectAddress: String) {
    // Only request the location while the activity is not finishing
    if (fragment.activity.isNotFinishing) {
        val locationManager = LocationManager(fragment.requireActivity())
        locationManager.getPrecise(
            fragment.requireActivity(),
            object : LocationManager.LocationReceiver {
                // The location itself is ignored. Only completion matters, because it replaces the
                // "address plus loading hint" text with the bare address.
                override fun receivedLocation(location: android.location.Location) {}
                // the loading hint below the address is dropped once the lookup has finished
                override fun done() { fragment.detailViews.constructionSiteAddress.body.text = projectAddress }
            },
            R.string.enableLocationServicesForDistance
        )
    }
}

/**
 * The row starts hidden with an empty click handler. updateAssociatedWorkingOrders later sets its
 * visibility, body and click.
 */
internal fun _LinearLayout.createAssociatedWorkingOrdersRow(): RowIconText {
    return rowIconText(
        R.drawable.book_open_page,
        subjectRes = R.string.associatedWorkingOrders,
        bodyRes = R.string.toAssociatedWorkingOrders,
        imagesTintList = listOf(R.color.secondaryText),
        onClick = { }
    ).apply { hide() }
}

internal fun _LinearLayout.createChatRow(fragment: PunchClockFragment): RowIconText? {
    // This returns null when the bookable's entity is not Commentable, which is why callers treat
    // the chat row as optional.
    val chatable = fragment.bookable?.entity as? Commentable ?: return null

    // The subject is built from the timestamp, for example "<chat subject> (<local time>)". A
    // blank last-comment timestamp becomes the "never" string.
    val timeStamp = chatable.formatLastCommentTimestamp()
    val subject = "${R.string.projectChatRowSubject.s()} ($timeStamp)"
    val body = chatable.formatLastCommentText()

    return rowIconText(
        R.drawable.comment_text,
        subject = subject,
        body = body,
        imagesTintList = listOf(R.color.secondaryText),
        onClick = {
            fragment.activity?.startAs(ActivityState.ProjectChatRoomListState(fragment.keys))
            fragment.vm.markTypeAsSeen(NotificationBubbleType.CHAT)
        }
    ).apply { hide() }
}

/**
 * A non-blank UTC timestamp is converted to local time and then formatted for display.
 */
private fun Commentable.formatLastCommentTimestamp(): String = lastCommentTimestamp.orNullIfBlank()
    ?.fromUtcToLocal()
    ?.toHumanReadableTimeStamp()
    ?: R.string.never.s()

private fun Commentable.formatLastCommentText() = formattedLastComment.orNullIfBlank()
    ?: R.string.projectChatRowEmptyBody.s()

/**
 * Heights are summed in dp before conversion. Punch clock permission on a non-quotation request
 * gives 128, and notes with media or documentation permission add 48. With both, the total is 176
 * dp, which is then converted to pixels.
 */
fun getTotalTimeControlHeight(hasNotes: Boolean, keys: RelKeys): Int {
    var height = if (can(Permission.hours_punchclock) && !keys.isQuotationRequest) 128 else 0
    if (hasNotes && (can(Permission.media_add) || can(Permission.documentation_view_edit))) {
        height += 48
    }
    return VeroApp.context.dip(height)
}

/**
 * This is the same 48 dp notes portion as in getTotalTimeControlHeight, returned on its own or as
 * 0.
 */
fun getTimeControlMediaHeight(hasNotes: Boolean): Int = when {
    hasNotes && (can(Permission.media_add) || can(Permission.documentation_view_edit)) -> VeroApp.context.dip(48)
    else -> 0
}

internal fun PunchClockFragment.loadLinkedQuotationRequest() {
    // The query runs only for projects and executes on a background thread.
    if (extras.isProject) asyn {
        val realm = Realm.getDefaultInstance()
        // use closes the realm before uiThread runs, so the matching request's id is read inside it.
        val id = realm.use {
            // The first quotation request whose projectNo equals this ktr supplies the id.
            realm.where(QuotationRequestEntry::class.java)
                .equalTo("projectNo", extras.ktr)
                .firstOrNull(realm)?.id
        }
        uiThread {
            // A found id is bound to the row; no match hides the linked quotation request row.
            id?.let { bindLinkedQuotationRequest(id) } ?: detailViews.linkedQuotationRequest.hide()
        }
    }
}

internal fun PunchClockFragment.updateInfoRow(state: DetailViewState) {
    // Projects show their info text and requests show their detail description. Each is visible
    // only when the text is not blank, and other bookable types leave the row untouched.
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

internal fun PunchClockFragment.updateConstructionSiteAddress(
    initialRowText: String,
    suffix: String
) {
    // The row text is the base text and the suffix on two lines, for example "Main St 1\nloading
    // location".
    detailViews.constructionSiteAddress.setText("$initialRowText\n$suffix")
}

@SuppressLint("SetTextI18n")
internal fun PunchClockFragment.updateContactEventCount(state: DetailViewState) {
    // The row appears only for a positive appointment count, and its subject is that count as a
    // plain number.
    detailViews.toContactEventList?.show(state.appointmentCount > 0)
    detailViews.toContactEventList?.subject?.text = "${state.appointmentCount}"
}

internal fun PunchClockFragment.updateContactPersons(state: DetailViewState) {
    val contactsList = collectContacts(state, state.bookable)
    // An empty list changes nothing, so the view keeps whatever it showed before.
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
    // A project with no partners, or a non-project bookable, falls back to the working order's
    // contact person, which may give an empty list.
    if (project == null || partners.isNullOrEmpty()) {
        return listOfNotNull(workingOrder?.contactPerson()?.let { ProjectContact(it) })
    }
    val contacts = state.contacts.toMutableList()
    // The match compares names exactly, so a partner whose display name differs only slightly
    // still counts as new.
    val isNewContact = partners.none { it.displayName == project.contactPerson }
    if (!project.contactPerson.isBlank() && isNewContact) {
        // The project's contact person becomes a synthesized entry, with the whole name stored in
        // lastName and both phone numbers copied over.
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
        // Old rows are removed first, so repeated calls replace the list instead of appending
        // duplicates.
        removeAllViews()
        for (contact in contacts) {
            // Each row is inflated straight into the container (attach set to true) and then bound
            // to its contact.
            val binding = RowTextIconBinding.inflate(layoutInflater, this, true)
            ProjectContactView.bind(binding, contact, requireActivity())
        }
        showIf(contacts.isNotEmpty())
    }
}

internal fun PunchClockFragment.setDocumentationRow(documents: List<DocumentEntry>?) {
    val documentationRow = detailViews.documentationRow ?: return
    // Only child entries whose title is in DOCUMENT_FILTER_MASK count. A null document list
    // returns and leaves the row unchanged.
    val entries = documents
        ?.flatMap { it.children }
        ?.filter { DetailFragmentViews.DOCUMENT_FILTER_MASK.contains(it.title) }
        ?: return
    // The LinkedHashSet drops repeated lines but keeps the order in which they first appear. For
    // example, "a\nb" and "b\nc" become "a\nb\nc".
    val reportedLines = LinkedHashSet<String>()
    for (entry in entries) {
        val lines = entry.reportedValues
            ?.flatMap { it.split("\n") }
            ?.filterNotBlank()
            ?: continue
        reportedLines.addAll(lines)
    }
    // Every line gets a trailing newline, and trim removes only the final one.
    val formattedText = reportedLines.joinToString("") { "$it\n" }.trim()
    documentationRow.showIf(reportedLines.isNotEmpty())
    documentationRow.setText(formattedText)
}

internal fun PunchClockFragment.updateEndDate(state: DetailViewState, bookable: BookableEntity?) {
    val endDate = detailViews.endDate ?: return
    when (bookable) {
        is ProjectBookable -> endDate.hide()
        is WoBookable -> {
            // A blank planned end shows just the start date. Otherwise the text is "start date,
            // planned end".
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

internal fun PunchClockFragment.updateHeadline(
    state: DetailViewState,
    wrapIn: List<WorkingOrderContent>,
    bookable: BookableEntity
) {
    when (val bookableType = bookable.bookableType()) {
        is RequestBookable -> {
            // Requests show their id and object description on separate lines and ignore the
            // content preferences.
            val headline = joinStringParts(listOf(bookable.id, bookableType.requestEntry.objectDescription), "\n")
            detailViews.headline.text = headline
            detailViews.headline.show()
        }

        else -> {
            val externalId = bookable.externalId()
            val parts = mutableListOf<Spanned>()
            // Parts are added in a fixed order (customer name, external id, title), each only when
            // enabled in wrapIn and not blank.
            if (wrapIn.containsPref(WorkingOrderContent.CustomerName)) {
                val spanned = SpannedString.valueOf(bookable.customerNameOrDefault())
                parts.addIfNotBlank(spanned)
            }
            if (wrapIn.containsPref(WorkingOrderContent.ProjectExternalId)) {
                val spanned = SpannedString.valueOf(externalId)
                parts.addIfNotBlank(spanned)
            }
            if (wrapIn.containsPref(WorkingOrderContent.ProjectName)) {
                parts.addIfNotBlank(buildTitle(state))
            }
            val headlineBuilder = SpannableStringBuilder()
            for (part in parts) {
                headlineBuilder.append(part)
                headlineBuilder.append("\n")
            }
            // Trimming removes the trailing newline. If every part was skipped, the headline keeps
            // its previous text and visibility.
            if (!headlineBuilder.isBlank()) {
                detailViews.headline.text = headlineBuilder.trim()
                detailViews.headline.show()
            }
        }
    }
}
