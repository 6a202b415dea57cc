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

private fun PunchClockFragment.updateSubProjects(state: DetailViewState) {
    // Sub-projects are not handled for a working order; the row is left as it is.
    if (state.bookable is WoBookable) return
    val project = state.project ?: return
    val row = detailViews.subProjects

    // The row appears when the project has sub-projects or is itself a sub-project.
    if (!project.hasSubProjects && !project.isSubProject()) {
        row.hide()
        return
    } else row.show()

    val progress = row.binding.progress
    progress.showIf(state.isLoadingRoomStructure)

    // While the room structure is loading, no click handler is set here.
    if (state.isLoadingRoomStructure) row.setBody(R.string.detailViewSubProjectsLoading)
    else {
        row.setBody(R.string.workingOrderDetailSubProjectBody)
        row.setOnClick {
            val destination = ActivityState.RoomStructureListState(project.name, project.ktr)
            startAs(requireActivity(), destination)
        }
    }
}

private fun PunchClockFragment.updateAssociatedWorkingOrders(state: DetailViewState) {
    // Each update stores this project's ktr as the working order filter preference.
    Prefs.setWorkingOrderProjectFilter(extras.ktr)

    detailViews.associatedWorkingOrders.show(
        canAny(
            Permission.wo_show_all,
            Permission.adm_wo_view,
            Permission.wo_show_mine,
            Permission.tab_day_overview
        ) && !keys.isQuotationRequest()
    )

    val projectBookable = state.bookable as? ProjectBookable

    detailViews.associatedWorkingOrders.body.text = when {
        // Frame contract projects show the total and non-linked working order counts instead of
        // the plain label.
        projectBookable?.project?.isFrameContract() == true -> {
            getString(
                R.string.associatedRowSubtitleNonLinkedWoCount,
                state.totalWorkingOrderCount,
                state.nonLinkedWorkingOrderCount
            )
        }
        else -> getAppString(R.string.toAssociatedWorkingOrders)
    }

    val filterData = FilterableWorkingOrderFilterData(extras.ktr)

    detailViews.associatedWorkingOrders.layout.makeClickableWithRipple {
        // The view type is chosen when clicked, from the bookable captured at update time.
        val viewType = when (projectBookable?.project?.isFrameContract() == true) {
            true -> ViewType.FOR_FRAMED_CONTRACT_PROJECT
            else -> ViewType.FOR_PROJECT
        }

        requireActivity().startActivity<FilterableWorkingOrderListUi>(
            "filterData" to filterData, "viewTypeExtra" to viewType
        )
    }
}

private fun PunchClockFragment.updateAttendanceReport(state: DetailViewState) {
    detailViews.toAttendanceReport?.showIf(
        can(Permission.adm_employee_attendance) && !keys.isQuotationRequest()
    )
    detailViews.toAttendanceReport?.layout?.setOnClickListener {
        // With no bookable the click does nothing.
        state.bookable?.let {
            val destination = ActivityState.AttendanceReportState(it.ktr)
            startAs(requireActivity(), destination)
        }
    }
}

private fun PunchClockFragment.updateChatRow() {
    detailViews.chatRow?.show(
        canAny(
            Permission.project_chat_read,
            Permission.project_chat_write,
            Permission.chatroom_read,
            Permission.chatroom_write
        )
    )

    val chatRow = detailViews.chatRow ?: return

    // This reads the fragment's own bookable, not state.bookable. Only projects and working orders
    // are Commentable; any other bookable returns with the row's visibility already set.
    val project: Commentable = when (val bookable = bookable) {
        is ProjectBookable -> bookable.project
        is WoBookable -> bookable.wo
        else -> null
    } ?: return

    Log2.e("Updating ChatRow for $bookable")

    val timestamp = project.getFormattedTimestamp(true)

    // Produces the subject label followed by the timestamp in parentheses, e.g. "Label
    // (timestamp)".
    val subject = getAppString(R.string.projectChatRowSubject) + " ($timestamp)"
    // A blank last comment becomes null, so the row falls back to the empty-body text.
    val body = project.formattedLastComment.orNullIfBlank()

    chatRow.subject = subject
    chatRow.text = body ?: getAppString(R.string.projectChatRowEmptyBody)
}

private fun PunchClockFragment.updateParticipantRoles(participants: List<ParticipantData>?) {
    detailViews.commercialTechnicalView.subject.textResource = R.string.participantRolesList
    detailViews.commercialTechnicalView.body.textResource = R.string.employeeAdministrationCodesBody

    // Null participants give no rows, and the view is hidden. Each row reads "name • role".
    val rows: List<IconRow> = participants
        ?.map {
            participantRoleRow(this, "${it.participantName} • ${it.participant.role}", it.participant.employeeNo)
        }
        .orEmpty()

    detailViews.commercialTechnicalView.show(rows.isNotEmpty())
    // The listener is set even when the view is hidden.
    detailViews.commercialTechnicalView.layout.setOnClickListener {
        showIconListDialog(getAppString(R.string.participantRolesList), rows, requireActivity())
    }
}

private fun PunchClockFragment.openEmployeeDetail(employeeNo: Long?) {
    // A missing employee number opens nothing.
    val employeeNumber = employeeNo ?: return
    val destination = ActivityState.EmployeeDetailState(employeeNumber)
    startAs(requireActivity(), destination)
}

private fun PunchClockFragment.updateConstructionSiteAddress(
    state: DetailViewState,
    bookable: BookableEntity,
    contents: List<WorkingOrderContent>
) {
    val row = detailViews.constructionSiteAddress
    // With a null customerAddress this yields a blank string, so shouldShow is false and the row
    // only has its click disabled.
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

        // Each navigation entry is paired with a flag and kept only when the flag is true, so a
        // null hasCustomerAddress counts as false and leaves the list empty.
        val navigation = listOf(state.hasCustomerAddress ?: false).zip(
            listOf(
                IconRow(
                    R.drawable.all_google_maps,
                    getFormattedStringWithContext(R.string.navigateToLocation, requireContext(), state.customerAddress.orEmpty()),
                    R.color.secondaryText
                ) {
                    // The geo URI is built from the bookable's bvname, bvplz and bvort, not from
                    // the displayed customer address.
                    context?.startGeoIntent(getGeoUri(bookable.bvname, bookable.bvplz, bookable.bvort))
                }
            )
        ).mapNotNull { (isAvailable, element) ->
            when (isAvailable) {
                true -> element
                false -> null
            }
        }

        // An empty navigation list leaves the row visible with a disabled click, so there is no
        // dialog with nothing to pick.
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

private fun PunchClockFragment.createContactPersonView(addressLayout: _LinearLayout): ContactPersonView {
    // Both are assigned inside the builder below before use; reading either one earlier would
    // throw.
    var header: TextView by Delegates.notNull()
    var container: LinearLayout by Delegates.notNull()

    val view = with(addressLayout) {
        verticalLayout {
            // The contact block starts hidden until contacts are shown.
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

private fun PunchClockFragment.requestPreciseLocation(fragment: PunchClockFragment, state: DetailViewState, projectAddress: String) {
    // Only request the location while the activity is not finishing
    if (fragment.activity.isNotFinishing()) {
        val locationManager = LocationManager(fragment.requireActivity())
        // The result is ignored; completion only drops the loading hint.
        locationManager.getPrecise(
            fragment.requireActivity(),
            { _ ->
                // the loading hint below the address is dropped once the lookup has finished
                fragment.detailViews.constructionSiteAddress.body.text = projectAddress
            },
            R.string.enableLocationServicesForDistance
        )
    }
}
