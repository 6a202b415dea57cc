package de.velnenia.scaffolding.app.ui.workingorderdetail

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.RelativeSizeSpan
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.CustomerEntry
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.prefs.WorkingOrderContent
import de.velnenia.scaffolding.app.ui.detailview.DetailFragmentType
import de.velnenia.scaffolding.app.ui.detailview.DetailViewState
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.isNotFinishing
import de.velnenia.scaffolding.app.utilities.extensions.isNotNullOrBlank
import de.velnenia.scaffolding.app.utilities.extensions.linkify
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.setTintRes
import de.velnenia.scaffolding.app.utilities.extensions.showIf
import de.velnenia.scaffolding.app.utilities.extensions.startProjectDetail
import de.velnenia.scaffolding.app.utilities.view.Color
import de.velnenia.scaffolding.app.utilities.view.RowIconText
import de.velnenia.scaffolding.app.utilities.view.bodyRegular
import de.velnenia.scaffolding.app.utilities.view.robotoMedium
import de.velnenia.scaffolding.app.utilities.views.WorkingOrderViewHelper
import de.velnenia.scaffolding.app.views.RowView
import de.velnenia.scaffolding.app.views.rowIconText
import de.velnenia.scaffolding.app.views.rowView
import de.velnenia.scaffolding.databinding.RowSubProjectsBinding
import kotlin.properties.Delegates
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.layoutInflater
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout

private fun _LinearLayout.createToScaffoldsRow(fragment: PunchClockFragment): RowIconText? {
    // Without scaffold view permission no row is created, and callers get null.
    if (!can(Permission.adm_scaff_view)) {
        return null
    }

    return rowIconText(
        intArrayOf(R.drawable.home_outline),
        null,
        null,
        R.string.toScaffolds,
        R.string.toScaffoldsOverview,
        false,
        false,
        listOf(R.color.secondaryText),
        {
            val params = ActivityState.ViewScaffoldListParams(fragment.extras.ktr, false)
            fragment.activity!!.startAs(ActivityState.ViewScaffoldListsState(params))
        }
    ).apply{ hide() }
}



private fun updateTeamList(
    fragment: PunchClockFragment,
    stateBarIds: List<Long>,
    stateBarNames: List<String>,
    stateBarIdsWithUnreadMessages: List<Long>
) {
    val teamView = fragment.detailViews.teamView ?: return

    // The activity is checked before requireActivity() is cast, so a finishing activity gets no
    // new adapter.
    if (fragment.activity.isNotFinishing) {

            teamView.rv.apply {
                adapter = TeamAdapter(stateBarIds, stateBarNames, fragment.requireActivity() as AppCompatActivity, null, stateBarIdsWithUnreadMessages)

                val params = layoutParams
                // Each team row is taken to be 48dp tall, so three names give dip(144). The list
                // is sized to fit every row rather than scrolling inside the page.
                params.height = dip(stateBarNames.size * 48)
                layoutParams = params

                // Visibility follows the id list while the height follows the name list, so both
                // lists are expected to have the same length.
                showIf(stateBarIds.isNotEmpty())
            }

    }
}

private fun _LinearLayout.createStatusRow(fragment: PunchClockFragment): RowView =
    rowView(
        null,
        null,
        if (fragment.keys.isWorkingOrder()) R.string.workingOrderStatus else R.string.projectStatus
    )
        .apply { hide() }

private fun bindLinkedProject(fragment: PunchClockFragment, state: DetailViewState) = with(fragment.detailViews) {
    val linkedProject = state.linkedProject
    toLinkedProject?.body?.text  = "${linkedProject?.id} ${linkedProject?.name}"
    toLinkedProject?.layout?.setOnClickListener {
        // With no linked project, -1 is passed as the id.
        fragment.activity?.startProjectDetail(linkedProject?.id ?: -1)
    }
    // An explicit Unit keeps the function's return type Unit instead of that of the last
    // expression.
    Unit
}

private fun _LinearLayout.createLongTextRow(): RowView =
    rowView(
        null,
        null,
        R.string.longText
    )
        .apply {
            body.linkify()
            hide()
        }

private fun bindWorkDescription(
    fragment: PunchClockFragment,
    state: DetailViewState,
    contentFields: List<WorkingOrderContent>
) = with(fragment.detailViews) {
    // The task and short text are both gated by TaskName. A blank value hides its view, so stale
    // text left by setTextIfNotNull stays invisible.
    if (contentFields.contains(WorkingOrderContent.TaskName)) {
        workDescriptionTask?.setTextIfNotNull(state.task)
        workDescriptionTask?.showIf(state.task.isNotNullOrBlank())
        workDescriptionShortText?.setTextIfNotNull(state.shortDescription)
        workDescriptionShortText?.showIf(state.shortDescription.isNullOrBlank().not())
    }

    if (contentFields.contains(WorkingOrderContent.TaskDescription)) {
        workDescriptionLongText?.setTextIfNotNull(state.description)
        workDescriptionLongText?.showIf(state.description.isNullOrBlank().not())
    }

    Unit
}

private fun _LinearLayout.createShortTextRow(): RowView =
    rowView(
        null,
        null,
        R.string.shortText
    )
        .apply { hide() }

private fun bindDetailState(
    fragment: PunchClockFragment,
    state: DetailViewState
) {
    // A detached fragment has no context or activity, and requireActivity() below would throw, so
    // binding stops here.
    if (fragment.context == null || fragment.activity == null) return
    // Without a bookable item no row is bound, and all rows keep their previous state.
    val item = state.bookable ?: return

    with(fragment.detailViews) {
        val activity = fragment.requireActivity() as? AppCompatActivity
        // The safe cast skips the title when the host is not an AppCompatActivity, instead of
        // throwing.
        activity?.supportActionBar?.setTitle(state.entityName)

        // The state bar shows only for projects and working orders.
        stateBar?.root?.showIf(fragment.keys.isProject() || fragment.keys.isWorkingOrder())

        // The stored content order decides which headline, address and description parts are
        // filled.
        val contentFields = Prefs.workingOrderContentOrder

        updateHeadline(fragment, state, contentFields, item)

        updateSubTitle(fragment, contentFields, item)

        updateStartDate(fragment, state, item)

        updateEndDate(fragment, state, item)

        updateConstructionSiteAddress(fragment, state, item, contentFields)

        bindWorkDescription(fragment, state, contentFields)

        updateContactPersons(state, fragment)

        updateTeamView(fragment, state)

        bindPreplannedResources(state, fragment, item)

        updateDescription(state, fragment)

        updateToScaffoldItem(state, fragment)

        updateContactEventCount(fragment, state)

        updateSubProjects(state, fragment)

        loadLinkedQuotationRequest(fragment)

        bindSecurityBox(fragment)

        updateChatRow(fragment)

        updateInfoRow(state, fragment)

        setCustomerAddress(fragment, state.customer)

        updateParticipantRoles(fragment, state.participants)

        updateBubbleCounts(fragment, item)

        updateAssociatedWorkingOrders(fragment, state)

        updateDocumentationRow(fragment, state.documents)

        updateAttendanceReport(fragment, state)

        // The oversizes row is optional, so it is only updated when it was created.
        oversizes?.let { updateOversizesRow(it, fragment, item.projectName(), state.oversizeState) }

        updateMediaSection(fragment, state)

        bindQuotationState(fragment, item)

        bindLinkedProject(fragment, state)

        updateMatchCodeRow(fragment, item)

        bindRequestContactPerson(fragment, item)

        showWoStatus(fragment, item)
    }
}

private fun _LinearLayout.createTaskRow(): RowView =
    rowView(
        null,
        null,
        R.string.task
    )
        .apply { hide() }

private fun _LinearLayout.createSubProjectsRow(): SubProjectsRow {
    // Passing true attaches the inflated row to this layout directly.
    val binding = RowSubProjectsBinding.inflate(context.layoutInflater, this, true)

    with(binding.row) {
        image.setImageResource(R.drawable.book_open_page)
        image.setTintRes(R.color.secondaryText)
        subject.setText(R.string.allSubProject)
    }

    val view = SubProjectsRow(binding)
    view.hide()

    return view
}

private fun getFragmentTypeName(fragment: PunchClockFragment): String =
    when(fragment.extras.type) {
        DetailFragmentType.Project -> R.string.project.s()
        DetailFragmentType.WorkingOrder -> R.string.workOrder.s()
        DetailFragmentType.StandaloneTravel -> R.string.driversLogbook.s()
        DetailFragmentType.QuotationRequest -> R.string.quotationRequest.s()
    }

private fun _LinearLayout.createTeamView(): TeamView {
    // Assigned inside the layout builder blocks below
    var title: TextView by Delegates.notNull()
    var header: TextView by Delegates.notNull()
    var rv: RecyclerView by Delegates.notNull()

    val root = verticalLayout {
        // The receiver here is the new vertical layout, so the whole team section starts hidden.
        hide()
        bodyRegular(Color.Accent) {
            title = this
            robotoMedium()
            leftPadding = dip(16)
            textResource = R.string.team
        }

        bodyRegular(Color.Secondary) {
            header = this
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC)
            textSize = 12f
            leftPadding = dip(16)
        }

        rv = createNoScrollRecyclerView(this)
    }.lparams {
        topMargin = dip(8)
    }

    return TeamView(
        root, title, header, rv
    )
}

private fun _LinearLayout.createAttendanceReportRow(): RowView? {
    // Without attendance permission no row is created, and callers get null.
    if (!can(Permission.adm_employee_attendance)) return null

    return rowView(
        null,
        null,
        R.string.attendanceReport,
        R.string.attendanceReportWoDetailBody
    ).apply { hide() }
}

private fun buildTitle(state: DetailViewState): SpannedString {
    val breadcrumbsPlusCurrent = if (state.breadcrumbs != null) "${state.breadcrumbs} \u00bb ${state.entityName}" else state.entityName
    val spannedBreadcrumbs = SpannableStringBuilder().apply {
        append(breadcrumbsPlusCurrent)
        // The smaller size covers the whole title, current entity name included, and only when
        // breadcrumbs exist. For breadcrumbs "A" and entity "B" the text is "A » B", so the span
        // runs over 0..5.
        if (state.breadcrumbs != null) setSpan(RelativeSizeSpan(0.8f), 0, breadcrumbsPlusCurrent?.length ?: 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return SpannedString(spannedBreadcrumbs)
}

private fun setCustomerAddress(fragment: PunchClockFragment, customer: CustomerEntry?) {
    // Quotation requests show no customer address. A null customer leaves the view unchanged.
    if (fragment.keys.isQuotationRequest()) return
    if (customer == null) return
    val addressContent = WorkingOrderViewHelper.AddressPhoneContent(customer)
    WorkingOrderViewHelper.setAddressPhoneView(fragment.detailViews.customerOffice, addressContent, fragment.requireContext())
}
