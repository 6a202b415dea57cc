/*
 * Builds and fills the detail screen that a PunchClockFragment shows for working orders, projects,
 * quotation requests and standalone travel. createDetailViews builds the view tree once: an
 * optional toolbar and a coordinator holding a loading spinner, a scroll view and a bottom sheet
 * with the punch clock. The scroll view's rows are picked and ordered by
 * DetailViewKey.fromBuildConfig() from a key-to-factory map, and every built view is collected
 * into the DetailFragmentViews stored in detailViews. Later, updateViews hands each
 * DetailViewState to bindDetailState, which calls the update and bind helpers; these show or hide
 * the rows by state, permissions and prefs. Most rows are built hidden, and createDetailViews must
 * run before any binding, since every binder reads detailViews.
 */
package de.velnenia.scaffolding.app.ui.workingorderdetail

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.documentation.RelType
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.prefs.WorkingOrderContent
import de.velnenia.scaffolding.app.prefs.containsPref
import de.velnenia.scaffolding.app.ui.contactevents.ContactEventFilter
import de.velnenia.scaffolding.app.ui.detailview.DetailViewState
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableEntity
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.ProjectBookable
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.RequestBookable
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.WoBookable
import de.velnenia.scaffolding.app.utilities.elapsedTimeUntilNow
import de.velnenia.scaffolding.app.utilities.fromUtcToLocal
import de.velnenia.scaffolding.app.utilities.orNullIfBlank
import de.velnenia.scaffolding.app.utilities.extensions.arr
import de.velnenia.scaffolding.app.utilities.extensions.getColorRes
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.isNotNullOrEmpty
import de.velnenia.scaffolding.app.utilities.extensions.prependText
import de.velnenia.scaffolding.app.utilities.extensions.s
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.extensions.showIf
import de.velnenia.scaffolding.app.utilities.view.Color
import de.velnenia.scaffolding.app.utilities.view.RowIconText
import de.velnenia.scaffolding.app.utilities.view.bodyRegular
import de.velnenia.scaffolding.app.utilities.view.textSubheading
import de.velnenia.scaffolding.app.utilities.views.NoVerticalScrollLayoutManager
import de.velnenia.scaffolding.app.views.RowView
import de.velnenia.scaffolding.app.views.rowIconText
import de.velnenia.scaffolding.app.views.rowView
import de.velnenia.scaffolding.databinding.RowOversizesBinding
import logging.Log2
import kotlin.properties.Delegates
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.verticalLayout
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.RelativeSizeSpan
import androidx.appcompat.app.AppCompatActivity
import de.velnenia.scaffolding.app.database.CustomerEntry
import de.velnenia.scaffolding.app.ui.detailview.DetailFragmentType
import de.velnenia.scaffolding.app.utilities.extensions.isNotFinishing
import de.velnenia.scaffolding.app.utilities.extensions.isNotNullOrBlank
import de.velnenia.scaffolding.app.utilities.extensions.linkify
import de.velnenia.scaffolding.app.utilities.extensions.setTintRes
import de.velnenia.scaffolding.app.utilities.extensions.startProjectDetail
import de.velnenia.scaffolding.app.utilities.view.robotoMedium
import de.velnenia.scaffolding.app.utilities.views.WorkingOrderViewHelper
import de.velnenia.scaffolding.databinding.RowSubProjectsBinding
import org.jetbrains.anko.layoutInflater
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.textResource
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import de.velnenia.scaffolding.app.prefs.isSplitViewEnabledInPrefs
import de.velnenia.scaffolding.app.ui.workingorderdetail.DetailViewKey.*
import de.velnenia.scaffolding.app.utilities.view.AppToolbar
import de.velnenia.scaffolding.app.utilities.view.stateBar
import de.velnenia.scaffolding.app.views.LockedTimeControlBehavior
import de.velnenia.scaffolding.app.views.createPunchClockViews
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.design.coordinatorLayout
import org.jetbrains.anko.progressBar
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.view
import org.koin.androidx.scope.ScopeActivity
import android.widget.LinearLayout
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.features.oversizes.ui.PerformanceRecordList
import de.velnenia.scaffolding.app.features.project.NotificationBubbleType
import de.velnenia.scaffolding.app.network.forbidden
import de.velnenia.scaffolding.app.ui.detailview.OversizeState
import de.velnenia.scaffolding.app.ui.dialogs.CreateScaffoldFromWoDialog
import de.velnenia.scaffolding.app.ui.workingorderdetail.dialogs.SelectOversizeHeadDialog
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.hideIf
import de.velnenia.scaffolding.app.utilities.extensions.startDetailActivity
import de.velnenia.scaffolding.app.utilities.view.textTitle
import android.text.TextPaint
import android.text.style.MetricAffectingSpan
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks
import com.github.ksoichiro.android.observablescrollview.ScrollState
import de.velnenia.scaffolding.app.database.SecurityBoxStateEntry
import de.velnenia.scaffolding.app.utilities.getDisplayText
import de.velnenia.scaffolding.app.utilities.getLightResource
import de.velnenia.scaffolding.app.utilities.getTrafficLightColor
import org.jetbrains.anko.horizontalMargin
import de.velnenia.scaffolding.app.ui.dialogs.IconRow
import de.velnenia.scaffolding.app.utilities.onUiThreadDelayed
import de.velnenia.scaffolding.app.utilities.toHumanDateNoAbbrevs
import de.velnenia.scaffolding.databinding.HeaderSubheaderTextViewWithBubbleBinding

/**
 * Adds the subheading line that sits under the headline, with 16dp side margins and an 8dp bottom
 * margin. It starts empty and gets its text and visibility only from updateSubTitle.
 */
private fun createSubTitleView(layout: _LinearLayout): TextView {
    return with(layout) {
        textSubheading {
        }.lparams {
            leftMargin = dip(16)
            rightMargin = dip(16)
            bottomMargin = dip(8)
        }
    }
}

/**
 * Adds a full-size RecyclerView that uses NoVerticalScrollLayoutManager. It is used by the team
 * and resources sections, whose binders give the list an explicit height of 48dp per entry so that
 * every row is laid out inside the outer scroll view.
 */
private fun createNoScrollRecyclerView(layout: _LinearLayout): RecyclerView {
    return with(layout) {
        ankoView({ RecyclerView(it) }, theme = 0) {
            layoutManager = NoVerticalScrollLayoutManager(context)
        }.lparams(matchParent, matchParent)
    }
}

/**
 * Fills the status row from the bookable's state. A working order takes the entry of the
 * workingOrderStates string array at the index of its apiStateEnum ordinal, so the array order
 * must match the enum order. A project uses its projectState text. For any other bookable type, or
 * a project without a state, the function returns early and leaves the row as it was.
 */
private fun PunchClockFragment.showWoStatus(bookable: BookableEntity) {
    val stateName: String? = when (bookable) {
        is WoBookable -> {
            // Example: an apiStateEnum whose ordinal is 2 shows the third entry of the array.
            R.array.workingOrderStates.arr()[bookable.wo.apiStateEnum.ordinal]
        }
        is ProjectBookable -> {
            // This `return` leaves the whole function, not only the when branch, so the row is not
            // touched.
            bookable.project.projectState()?.asString() ?: return
        }
        else -> {
            Log2.tag(PunchClockFragment::class.java.simpleName).log("found bookable($bookable) but cannot handle it yet")
            return
        }
    }
    (this.detailViews.woStatus?.body)?.text = stateName
    this.detailViews.woStatus?.show()
}

/**
 * Builds the hidden link to the contact event list, with an initial subject of "0". On click, the
 * filter is chosen by relation type: projects filter by project number and quotation requests by
 * request number, both taken from relKey1. Any other type starts the list with a null filter.
 */
private fun createToContactEventRow(layout: _LinearLayout, fragment: PunchClockFragment): RowIconText {
    return layout.rowIconText(
            R.drawable.calendar_text,
            subject = "0",
            bodyRes = R.string.toContactEvents,
            imagesTintList = listOf(R.color.secondaryText),
            onClick = {
                val filter = when (fragment.keys.relType) {
                    RelType.Project -> ContactEventFilter(projectNo = fragment.keys.relKey1)
                    RelType.QuotationRequest -> ContactEventFilter(requestNo = fragment.keys.relKey1)
                    else -> null
                }
                fragment.activity?.startAs(ActivityState.ContactEventListState(filter))
            }
    ).apply { hide() }
}

/**
 * Inflates RowOversizesBinding and attaches it directly to the layout, because attachToRoot is
 * true. It sets the icon, the secondary-text tint, the subject and a "downloading information"
 * body. The row stays hidden until updateOversizesRow decides whether to show it and replaces the
 * body.
 */
private fun createOversizesRow(layout: _LinearLayout): OversizesRow {
    val inflater = layout.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    val binding = RowOversizesBinding.inflate(inflater, layout, true)
    binding.row.apply {
        image.setImageResource(R.drawable.sort_variant_white)
        image.imageTintList = ColorStateList.valueOf(layout.context.getColorRes(R.color.secondaryText))
        subject.setText(R.string.oversizes)
        body.setText(R.string.downloadingInformation)
    }
    return OversizesRow(binding).apply { hide() }
}

/**
 * The subtitle is shown only for working orders and projects, and only when the user's
 * content-order prefs include ProjectId. Every other case hides it.
 */
private fun PunchClockFragment.updateSubTitle(bookableEnum: List<WorkingOrderContent>, bookable: BookableEntity) {
    when (keys.relType) {
        RelType.WorkingOrder, RelType.Project -> {
            if (bookableEnum.containsPref(WorkingOrderContent.ProjectId)) {
                // For a working order with a position, the subtitle gets that position as a
                // prefix. Example: position 3.0 with id "4711" gives "3 • 4711". toInt() drops any
                // fraction.
                detailViews.subTitle.text = bookable.id
                (bookable as? WoBookable)?.wo?.position?.toInt()?.let {
                    detailViews.subTitle.prependText("$it • ")
                }
                detailViews.subTitle.show()
            } else {
                detailViews.subTitle.hide()
            }
        }
        else -> {
            detailViews.subTitle.hide()
        }
    }
}

/**
 * Only quotation requests get a linked-project row. Everyone else gets null, which is why
 * bindLinkedProject reaches the row through safe calls.
 */
private fun createLinkedProjectRow(layout: _LinearLayout, fragment: PunchClockFragment): RowView? {
    return if (fragment.keys.isQuotationRequest) {
        layout.rowView(subjectRes = R.string.linkedProject).apply {
            hide()
        }
    } else {
        null
    }
}

/**
 * The photo list takes its layout manager from the gallery adapter. It starts hidden;
 * updateMediaSection shows it when there are files or the screen is a working order.
 */
private fun createPhotosRecyclerView(layout: _RelativeLayout, adapter: GalleryShowMoreTileAdapter): RecyclerView {
    return with(layout) {
        ankoView({ RecyclerView(it) }, theme = 0) {
            hide()
            layoutManager = adapter.getPhotoLayoutManager(context)
        }.lparams(width = matchParent)
    }
}

private fun PunchClockFragment.updateTeamView(state: DetailViewState) {
    if (can(Permission.adm_employee_attendance)) return

    // Each early return below leaves the team view in its built, hidden state. This happens when
    // the team view was not built, when there is no bookable, when the bookable has no team data
    // for the detail view, or when no employee names were loaded.
    val teamView = detailViews.teamView ?: return
    val bookable = state.bookable ?: return
    val detailViewTeam = bookable.pnrsForDetailView ?: return
    val names = state.employeeNames.takeUnless { it.isNullOrEmpty() } ?: return

    if (names.isNotNullOrEmpty()) {
        teamView.root.show()
        teamView.header.text = detailViewTeam.prettyTypeString
        // The subheader reads "<label>: <elapsed time since last sync>", and it is visible only
        // when the showSyncTimeStamp pref is set.
        teamView.subheader.text = "${R.string.allLastSync.s()}: ${formatLastSynced(bookable)}"
        teamView.subheader.showIf(Prefs.showSyncTimeStamp)
        // Null names are mapped to empty strings so that the name list keeps the same length and
        // order as the id list passed next to it.
        updateTeamList(this, detailViewTeam.team, names.map { it.orEmpty() }, detailViewTeam.driverIds)
    }
}

private fun createToScaffoldItemRow(layout: _LinearLayout): RowIconText {
    return layout.rowIconText(
            R.drawable.home_outline,
            bodyRes = R.string.toScaffoldItem,
            imagesTintList = listOf(R.color.secondaryText)
    ).apply { hide() }
}

/**
 * The notNull delegates let the builder lambdas below assign the views after the variables are
 * declared. Reading one before it is assigned throws IllegalStateException. The header is built
 * without text, and the whole section stays hidden until bindPreplannedResources shows it.
 */
private fun createResourcesView(layout: _LinearLayout): ResourcesView {
    var headerView by Delegates.notNull<TextView>()
    var resourcesRecyclerView by Delegates.notNull<RecyclerView>()
    val root = with(layout) {
        verticalLayout {
            hide()
            headerView = bodyRegular(Color.Accent) {
            }
            resourcesRecyclerView = createNoScrollRecyclerView(this)
        }.lparams {
            topMargin = dip(8)
        }
    }
    return ResourcesView(root, headerView, resourcesRecyclerView)
}

/**
 * Returns a human-readable time since the bookable's last sync. Projects and working orders use
 * their own lastSynced value, and requests use an empty string. A blank value becomes null through
 * orNullIfBlank, so it falls back to the "never" string. Any other value is converted from UTC to
 * local time and then formatted as the elapsed time until now.
 */
private fun PunchClockFragment.formatLastSynced(bookable: BookableEntity): String {
    return when (val bookableType = bookable.bookableType()) {

        is ProjectBookable -> {
            bookableType.project.lastSynced
        }

        is WoBookable -> {
            bookableType.wo.lastSynced
        }

        is RequestBookable -> ""
    }.orNullIfBlank()?.fromUtcToLocal()?.elapsedTimeUntilNow(requireActivity())
        ?: R.string.never.s()
}

/**
 * Without the adm_scaff_view permission no row is built, and toScaffoldLists stays null. The click
 * opens the scaffold list for the project key extras.ktr. `activity!!` throws if the fragment is
 * no longer attached when the row is tapped.
 */
private fun _LinearLayout.createToScaffoldsRow(fragment: PunchClockFragment): RowIconText? {
    if (!can(Permission.adm_scaff_view)) {
        return null
    }

    return rowIconText(
        R.drawable.home_outline,
        subjectRes = R.string.toScaffolds,
        bodyRes = R.string.toScaffoldsOverview,
        singleLineBody = false,
        showDivider = false,
        imagesTintList = listOf(R.color.secondaryText),
        onClick = {
            val params = ActivityState.ViewScaffoldListParams(fragment.extras.ktr, false)
            fragment.activity!!.startAs(ActivityState.ViewScaffoldListsState(params))
        }
    ).apply{ hide() }
}



/**
 * Puts the team into the team RecyclerView. The function does nothing when the team view was not
 * built or the activity is finishing.
 */
private fun updateTeamList(
    fragment: PunchClockFragment,
    stateBarIds: List<Long>,
    stateBarNames: List<String>,
    stateBarIdsWithUnreadMessages: List<Long>
) {
    val teamView = fragment.detailViews.teamView ?: return

    if (fragment.activity.isNotFinishing) {

            teamView.rv.apply {
                // The TeamAdapter receives the host activity cast to AppCompatActivity. A host of
                // any other type makes this cast throw ClassCastException.
                adapter = TeamAdapter(stateBarIds, stateBarNames, fragment.requireActivity() as AppCompatActivity, null, stateBarIdsWithUnreadMessages)

                // The list height is fixed at 48dp per name, because the no-scroll layout manager
                // relies on the view being tall enough. Example: 3 names give dip(144). Assigning
                // layoutParams back makes the view request a new layout with the changed height.
                val params = layoutParams
                params.height = dip(stateBarNames.size * 48)
                layoutParams = params

                // Visibility depends on the id list, while the height depends on the name list.
                showIf(stateBarIds.isNotEmpty())
            }

    }
}

/**
 * The subject reads "working order status" for working orders and "project status" for everything
 * else. The body is filled later by showWoStatus.
 */
private fun _LinearLayout.createStatusRow(fragment: PunchClockFragment): RowView =
    rowView(
        subjectRes = if (fragment.keys.isWorkingOrder) R.string.workingOrderStatus else R.string.projectStatus
    )
        .apply { hide() }

/**
 * Shows the linked project as "<id> <name>", and only when the state has one. If there is none,
 * the text becomes "null null", but the row is hidden.
 */
private fun bindLinkedProject(fragment: PunchClockFragment, state: DetailViewState) = with(fragment.detailViews) {
    val linkedProject = state.linkedProject
    toLinkedProject?.body?.text  = "${linkedProject?.id} ${linkedProject?.name}"
    toLinkedProject?.showIf(linkedProject != null)
    toLinkedProject?.layout?.setOnClickListener {
        // The -1 fallback can be reached only when there is no linked project, and in that case
        // the row is already hidden by the showIf above.
        fragment.activity?.startProjectDetail(linkedProject?.id ?: -1)
    }
    // Makes the `with` expression, and so the function, return Unit instead of the result of the
    // last call.
    Unit
}

/**
 * The long-text body is linkified, so links in the description can be tapped.
 */
private fun _LinearLayout.createLongTextRow(): RowView =
    rowView(
        subjectRes = R.string.longText
    )
        .apply {
            body.linkify()
            hide()
        }

/**
 * Fills the description rows that the user's content-order prefs enable. TaskName controls both
 * the task row and the short-text row, and TaskDescription controls the long-text row. Rows whose
 * pref is absent keep their built, hidden state.
 */
private fun bindWorkDescription(
    fragment: PunchClockFragment,
    state: DetailViewState,
    contentFields: List<WorkingOrderContent>
) = with(fragment.detailViews) {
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
        subjectRes = R.string.shortText
    )
        .apply { hide() }

/**
 * Binds one DetailViewState to every detail view. It returns early if the fragment has no context
 * or activity, or if the state has no bookable yet. The bookable is passed to most helpers as
 * `item`, so they never see a null bookable.
 */
private fun bindDetailState(
    fragment: PunchClockFragment,
    state: DetailViewState
) {
    if (fragment.context == null || fragment.activity == null) return
    val item = state.bookable ?: return

    with(fragment.detailViews) {
        val activity = fragment.requireActivity() as? AppCompatActivity
        // The action bar title is the entity name, but only when the host is an AppCompatActivity
        // with an action bar.
        activity?.supportActionBar?.setTitle(state.entityName)

        // The state bar is visible only for projects and working orders.
        stateBar?.root?.showIf(fragment.keys.isProject || fragment.keys.isWorkingOrder)

        // Reads the content-order pref once, so the headline, subtitle, address and description
        // helpers all see the same list during this pass.
        val contentFields = Prefs.workingOrderContentOrder

        fragment.updateHeadline(state, contentFields, item)

        fragment.updateSubTitle(contentFields, item)

        updateStartDate(fragment, state, item)

        fragment.updateEndDate(state, item)

        fragment.updateConstructionSiteAddress(state, item, contentFields)

        bindWorkDescription(fragment, state, contentFields)

        fragment.updateContactPersons(state)

        fragment.updateTeamView(state)

        fragment.bindPreplannedResources(state, item)

        updateToScaffoldListsRow(state, fragment)

        fragment.updateToScaffoldItem(state)

        fragment.updateContactEventCount(state)

        fragment.updateSubProjects(state)

        // The linked quotation request and the security box are loaded separately. The security
        // box coroutine fills its row after this function has returned, so those rows may appear
        // after the rest of the screen.
        fragment.loadLinkedQuotationRequest()

        fragment.bindSecurityBox()

        fragment.updateChatRow()

        fragment.updateInfoRow(state)

        setCustomerAddress(fragment, state.customer)

        fragment.updateParticipantRoles(state.participants)

        fragment.updateBubbleCounts(item)

        fragment.updateAssociatedWorkingOrders(state)

        fragment.setDocumentationRow(state.documents)

        fragment.updateAttendanceReport(state)

        // Runs only when the oversizes row was built from the build config. The project name is
        // used as the headline of the performance record list.
        oversizes?.let { fragment.updateOversizesRow(it, item.projectName(), state.oversizeState) }

        fragment.updateMediaSection(state)

        fragment.bindQuotationState(item)

        bindLinkedProject(fragment, state)

        fragment.updateMatchCodeRow(item)

        fragment.bindRequestContactPerson(item)

        fragment.showWoStatus(item)
    }
}

private fun _LinearLayout.createTaskRow(): RowView =
    rowView(
        subjectRes = R.string.task
    )
        .apply { hide() }

private fun _LinearLayout.createSubProjectsRow(): SubProjectsRow {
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

/**
 * An exhaustive `when` over DetailFragmentType, so adding a type forces a new branch. Its result
 * becomes the action bar title in setupActionBar.
 */
private fun getFragmentTypeName(fragment: PunchClockFragment): String =
    when(fragment.extras.type) {
        DetailFragmentType.Project -> R.string.project.s()
        DetailFragmentType.WorkingOrder -> R.string.workOrder.s()
        DetailFragmentType.StandaloneTravel -> R.string.driversLogbook.s()
        DetailFragmentType.QuotationRequest -> R.string.quotationRequest.s()
    }

/**
 * Builds the hidden team section: a fixed "team" title, an italic 12sp header, and a no-scroll
 * list whose height is set by updateTeamList. The notNull variables are assigned inside the
 * builder blocks, so the TeamView constructor receives real views.
 */
private fun _LinearLayout.createTeamView(): TeamView {
    // Assigned inside the layout builder blocks below
    var title: TextView by Delegates.notNull()
    var header: TextView by Delegates.notNull()
    var rv: RecyclerView by Delegates.notNull()

    val root = verticalLayout {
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

/**
 * The attendance report row exists only for users with the adm_employee_attendance permission.
 * Otherwise toAttendanceReport stays null.
 */
private fun _LinearLayout.createAttendanceReportRow(): RowView? {
    if (!can(Permission.adm_employee_attendance)) return null

    return rowView(
        subjectRes = R.string.attendanceReport,
        bodyRes = R.string.attendanceReportWoDetailBody
    ).apply { hide() }
}

internal fun buildTitle(state: DetailViewState): SpannedString {
    // Example: breadcrumbs "Site A" and entity "WO 12" give "Site A » WO 12". Without breadcrumbs,
    // only the entity name is used.
    val breadcrumbsPlusCurrent = if (state.breadcrumbs != null) "${state.breadcrumbs} \u00bb ${state.entityName}" else state.entityName
    val spannedBreadcrumbs = SpannableStringBuilder().apply {
        append(breadcrumbsPlusCurrent)
        // When breadcrumbs exist, the whole string, including the current entity, is drawn at 80%
        // size. Without breadcrumbs no span is added.
        if (state.breadcrumbs != null) setSpan(RelativeSizeSpan(0.8f), 0, breadcrumbsPlusCurrent?.length ?: 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return SpannedString(spannedBreadcrumbs)
}

/**
 * The customer office is not shown for quotation requests, and nothing is bound when the state has
 * no customer. Otherwise the helper fills the office row with the customer's address and phone.
 */
private fun setCustomerAddress(fragment: PunchClockFragment, customer: CustomerEntry?) {
    if (fragment.keys.isQuotationRequest) return
    if (customer == null) return
    val addressContent = WorkingOrderViewHelper.AddressPhoneContent(customer)
    WorkingOrderViewHelper.setAddressPhoneView(fragment.detailViews.customerOffice, addressContent, fragment.requireContext())
}

/**
 * Builds the complete detail layout, stores its views in detailViews and returns the root view.
 * `context!!` means the fragment must be attached when this is called.
 */
fun PunchClockFragment.createDetailViews(): View {
    val ctx = context!!
    // The notNull variables must be assigned by the factories that the build config runs. If a key
    // for one of them is missing, reading it while constructing DetailFragmentViews below throws
    // IllegalStateException. The nullable variables simply stay null.
    var headline: TextView by Delegates.notNull()
    var subTitle: TextView by Delegates.notNull()
    var startDate: RowView? = null
    var endDate: RowView? = null
    var constructionSiteAddress: RowIconText by Delegates.notNull()
    var customerOffice: RowIconText by Delegates.notNull()
    var workDescriptionTask: RowView? = null
    var workDescriptionShortText: RowView? = null
    var workDescriptionLongText: RowView? = null
    var contactPersonView: ContactPersonView by Delegates.notNull()
    var team: TeamView? = null
    var resources: ResourcesView by Delegates.notNull()
    var mediaView: MediaView by Delegates.notNull()
    var toScaffoldItem: RowIconText by Delegates.notNull()
    var punchClock: PunchClock by Delegates.notNull()
    var scrollView: ObservableScrollView by Delegates.notNull()
    var coordinator: CoordinatorLayout by Delegates.notNull()
    var progressBarDetailLoading: ProgressBar by Delegates.notNull()
    var bottomSheetBehavior: BottomSheetBehavior<RelativeLayout> by Delegates.notNull()
    var chatRow: RowIconText? = null
    var toScaffoldLists: RowIconText? = null
    var constructionSite: RowView? = null
    var toContactEvent: RowIconText? = null
    var kioskMode: RowIconText? = null
    var associatedWorkingOrders: RowIconText by Delegates.notNull()
    var subProjects: SubProjectsRow by Delegates.notNull()
    var oversizes: OversizesRow? = null
    var linkedQuotationRequest: RowIconText by Delegates.notNull()
    var technicalContact: RowIconText by Delegates.notNull()
    var securityBox: RowIconText? = null
    var documentationRow: RowView? = null
    var undefinedStateRow: RowView? = null
    var toAttendanceReport: RowView? = null
    var projectSubjectRow: RowView? = null
    var subjectRow: RowView? = null
    var contactPersonRow: RowIconText? = null
    var statusRow: RowView? = null

    // Maps each DetailViewKey to a DetailView whose lambda builds the row and stores it in the
    // matching local variable. The lambda receives the target layout as `this`, while
    // `this@createDetailViews` is the fragment. Only keys listed by the build config are ever
    // built.
    val viewSetup = mapOf(
        START_DATE to DetailView { startDate = createStartDateRow(this@createDetailViews) },
        MEDIA to DetailView { mediaView = createMediaView(imageViewAdapter) },
        END_DATE to DetailView { endDate = createPlannedEndDateRow() },
        INFO to DetailView { constructionSite = createSubjectRow(this@createDetailViews) },
        CONSTRUCTION_SITE_ADDRESS to DetailView { constructionSiteAddress = createAddressRow(this@createDetailViews) },
        CUSTOMER_OFFICE to DetailView { customerOffice = createCustomerOfficeRow() },
        TECHNICAL_CONTACT to DetailView { technicalContact = createTechnicalContactRow() },
        TO_SCAFFOLD_LIST to DetailView { toScaffoldLists = createToScaffoldsRow(this@createDetailViews) },
        TO_SCAFFOLD_ITEM to DetailView { toScaffoldItem = createToScaffoldItemRow(this) },
        TO_CONTACT_EVENT to DetailView { toContactEvent = createToContactEventRow(this, this@createDetailViews) },
        ASSOCIATED_WORKING_ORDERS to DetailView { associatedWorkingOrders = createAssociatedWorkingOrdersRow() },
        SUB_PROJECTS to DetailView { subProjects = createSubProjectsRow() },
        LINKED_QUOTATION_REQUEST to DetailView { linkedQuotationRequest = createLinkedQuotationRow() },
        OVERSIZES to DetailView { oversizes = createOversizesRow(this) },
        WORK_DESCRIPTION_TASK to DetailView { workDescriptionTask = createTaskRow() },
        WORK_DESCRIPTION_SHORT_TEXT to DetailView { workDescriptionShortText = createShortTextRow() },
        WORK_DESCRIPTION_LONG_TEXT to DetailView { workDescriptionLongText = createLongTextRow() },
        SECURITY_BOX to DetailView { securityBox = createSecurityBoxRow(this@createDetailViews) },
        CHAT_ROW to DetailView { chatRow = createChatRow(this@createDetailViews) },
        KIOSK_MODE to DetailView { kioskMode = createKioskModeRow(this@createDetailViews) },
        CONTACT_PERSONS to DetailView { contactPersonView = createContactPersonView(this) },
        TEAM to DetailView { team = createTeamView() },
        TO_TEAM_ATTENDANCE_REPORT to DetailView { toAttendanceReport = createAttendanceReportRow() },
        RESOURCES to DetailView { resources = createResourcesView(this) },
        DOCUMENTATION to DetailView { documentationRow = createDocumentUploadRow() },
        QUOTATION_REQUEST_STATE to DetailView { undefinedStateRow = createQuotationRequestRow(this@createDetailViews) },
        TO_LINKED_PROJECT to DetailView { projectSubjectRow = createLinkedProjectRow(this, this@createDetailViews) },
        REQUEST_CONTACT_PERSON to DetailView { contactPersonRow = createContactPersonRow(this@createDetailViews) },
        REQUEST_MATCH_CODE to DetailView { subjectRow = createQuotationSubjectRow(this@createDetailViews) },
        STATUS to DetailView { statusRow = createStatusRow(this@createDetailViews) }
    )
    // The build config decides both which rows exist and the order they appear in the scroll view.
    val views = DetailViewKey.fromBuildConfig()

    // Split view needs the pref to be on, the screen not to be standalone travel, and no action
    // bar display. Only when split view is off does the screen get its own state-bar toolbar,
    // scrolling callbacks and action bar setup.
    val isSplitViewEnabled = isSplitViewEnabledInPrefs(ctx) &&
        !extras.isStandaloneTravel &&
        !extras.displayActionBar

    var toolbar: AppToolbar? = null
    val root = ctx.verticalLayout {

        setBackgroundResource(R.color.white)

        toolbar = if (!isSplitViewEnabled) {
            stateBar(context, true)
        } else null

        // Standalone travel has no punch clock. This flag is passed to every height helper below.
        val showPunchclock = !extras.isStandaloneTravel

        // The coordinator stacks the centered loading spinner, the scrollable content and the
        // bottom-sheet time control. The sheet's behavior is attached through its layout params.
        coordinator = coordinatorLayout {
            progressBarDetailLoading = progressBar {
                isIndeterminate = true
            }.lparams(width = ViewGroup.LayoutParams.WRAP_CONTENT, height = ViewGroup.LayoutParams.WRAP_CONTENT) {
                gravity = Gravity.CENTER
            }
            scrollView = customView<ObservableScrollView> {
                verticalLayout {
                    headline = createHeadline()
                    subTitle = createSubTitleView(this)
                    for (key in views) {
                        // Keys that the build config lists but the map lacks are skipped silently.
                        // The Log2 line records each row as it is built.
                        val view = viewSetup[key] ?: continue
                        Log2.e("Inflating DetailView: $key")
                        view.inflateOn(this)
                    }

                    // This checks only the split-view pref, not the combined isSplitViewEnabled
                    // flag. If the pref is off, an empty view is added at the end, and its minimum
                    // height is grown later until the content can scroll.
                    if (!isSplitViewEnabledInPrefs(ctx)) {
                        val padding = view()
                        scheduleScrollViewHeightAdjust(this, this, padding, getTimeControlMediaHeight(showPunchclock))
                    }
                }
            }.lparams(width = matchParent, height = ViewGroup.LayoutParams.WRAP_CONTENT) {
                // The bottom margin keeps the content clear of the time control. It is the media
                // height when the action bar is shown or the split pref is off, and the full
                // time-control height when the split pref is on.
                val timeControlHeight = when {
                    extras.displayActionBar -> {
                        //padding at the bottom: height of Time Control
                        getTimeControlMediaHeight(showPunchclock)
                    }
                    isSplitViewEnabledInPrefs(ctx) -> {
                        getTotalTimeControlHeight(showPunchclock, keys)
                    }
                    else -> getTimeControlMediaHeight(showPunchclock)
                }

                bottomMargin = timeControlHeight
            }

            relativeLayout {

                // The punch clock views are built inside this RelativeLayout, and its height is
                // the full time-control height.
                punchClock = createPunchClockViews(extras.isStandaloneTravel, this@createDetailViews, keys)
            }.lparams(
                width = ViewGroup.LayoutParams.WRAP_CONTENT,
                height = getTotalTimeControlHeight(showPunchclock, keys)
            ) {
                // configure the layout behaviour
                val lockedBehavior = LockedTimeControlBehavior<RelativeLayout>()
                // The same LockedTimeControlBehavior instance is both the coordinator behavior and
                // bottomSheetBehavior. That is why the scroll callbacks can expand and collapse
                // the sheet that is actually on screen.
                behavior = lockedBehavior
                bottomSheetBehavior = lockedBehavior

                bottomSheetBehavior.apply {
                    // When collapsed, the sheet still shows the media part of the time control.
                    // Without the hours_punchclock permission, it starts collapsed.
                    peekHeight = getTimeControlMediaHeight(showPunchclock)
                    // expanded only with the punch clock permission
                    state = if (can(Permission.hours_punchclock)) {
                        BottomSheetBehavior.STATE_EXPANDED
                    } else {
                        BottomSheetBehavior.STATE_COLLAPSED
                    }
                }
            }

        }.lparams(width = matchParent, height = matchParent)
    }

    // DetailFragmentViews takes its arguments by position, so this order must follow its
    // constructor. Each notNull variable is read here, so any of them that was not built throws
    // IllegalStateException at this point.
    detailViews = DetailFragmentViews(
        progressBarDetailLoading,
        headline,
        subTitle,
        startDate,
        endDate,
        constructionSiteAddress,
        customerOffice,
        workDescriptionTask,
        workDescriptionShortText,
        workDescriptionLongText,
        contactPersonView,
        team,
        resources,
        toScaffoldLists,
        toScaffoldItem,
        toContactEvent,
        mediaView,
        punchClock,
        coordinator,
        scrollView,
        bottomSheetBehavior,
        associatedWorkingOrders,
        subProjects,
        linkedQuotationRequest,
        chatRow,
        kioskMode,
        constructionSite,
        technicalContact,
        securityBox,
        toolbar?.binding,
        documentationRow,
        toAttendanceReport,
        oversizes,
        undefinedStateRow,
        projectSubjectRow,
        subjectRow,
        contactPersonRow,
        statusRow
    )

    // In the non-split layout the host must be a ScopeActivity, or error() throws
    // IllegalStateException. `toolbar!!` holds because the toolbar is created under the same
    // condition.
    if (!isSplitViewEnabled) {
        setupScrollingCallbacks()
        val host = activity as? ScopeActivity
            ?: error("can't get ScopeActivity for class ${ScopeActivity::class}")

        stateBar.activity_ = host
        setupActionBar(host, toolbar!!)
    }
    return root
}

/**
 * Shows the linked quotation request row and makes it open that request's detail screen. The row
 * is not touched when the activity is finishing.
 */
internal fun PunchClockFragment.bindLinkedQuotationRequest(linkedQuotationRequestId: Int) {
    if (activity.isNotFinishing) {
        with(detailViews.linkedQuotationRequest) {
            this.show()
            layout.setOnClickListener {
                requireActivity().startDetailActivity(RelKeys.forRequest(linkedQuotationRequestId), DetailFragmentType.QuotationRequest)
            }
        }
    }
}

private fun _LinearLayout.createTechnicalContactRow() =
        rowIconText(R.drawable.account_circle, subjectRes = R.string.projectDetailTechnicalContact, imagesTintList = listOf(R.color.secondaryText))
            .apply { hide() }

/**
 * The address row is labeled as the potential customer address for quotation requests, and as the
 * construction site address otherwise.
 */
private fun _LinearLayout.createAddressRow(detailFragment: PunchClockFragment): RowIconText =
        rowIconText(R.drawable.all_google_maps, subjectRes = when (detailFragment.keys.relType) {
            RelType.QuotationRequest -> R.string.potentialCustomerAddress
            else -> R.string.constructionSiteAddress
        }, imagesTintList = listOf(R.color.secondaryText))
                .apply { hide() }

/**
 * The scaffold-item row is filled only when all of these hold: the user may transform working
 * orders into scaffold list items, the user lacks the permission to show the scaffold list, the
 * project is a frame contract, and the bookable is a working order. In every other case the row is
 * left hidden.
 */
private fun PunchClockFragment.updateToScaffoldItem(state: DetailViewState) {
    if (can(Permission.adm_wo_transformToScaffoldListItem) && forbidden(Permission.adm_wo_show_scaffold_list)) {
        val project = state.project
        val bookable = state.bookable
        if (project != null && project.isFrameContract && bookable is WoBookable) {
            detailViews.toScaffoldItem.apply {
                val last = state.linkedScaffold
                // With no linked scaffold, the row shows a hint, and tapping it opens the dialog
                // that creates a scaffold from this working order.
                if (last == null)
                    setTextShowAndEnableClick(R.string.editWorkingOrderDetailsLinkToScaffoldRowBody) {
                        CreateScaffoldFromWoDialog(bookable.wo, requireActivity())
                    }
                else {
                    // With a linked scaffold, the subject is the scaffold's generated id and the
                    // body is its location. Tapping opens that scaffold's detail.
                    setSubject(last.generateId())
                    setTextShowAndEnableClick(last.location) {
                        val params = ActivityState.ScaffoldDetailParams(last.relKeys, last.generateId(), true)
                        activity?.let { it.startAs(ActivityState.ViewScaffoldDetailState(params)) }
                    }
                }
            }
        }
    }
}

/**
 * The customer office row carries both a map icon and a phone icon. setCustomerAddress fills it.
 */
private fun _LinearLayout.createCustomerOfficeRow() =
        rowIconText(R.drawable.all_google_maps, R.drawable.phone, subjectRes = R.string.customerOffice, imagesTintList = listOf(R.color.secondaryText))
                .apply { hide() }

/**
 * Only request bookables have a match code, and other types return at once. The row is shown only
 * when the match code is not blank.
 */
private fun PunchClockFragment.updateMatchCodeRow(bookable: BookableEntity) {
    val entry = (bookable as? RequestBookable)?.requestEntry ?: return
    detailViews.apply {
        matchCodeRow?.body?.text = entry.matchCode
        matchCodeRow?.showIf(entry.matchCode.isNotBlank())
    }
}

private fun _LinearLayout.createPlannedEndDateRow() = rowView(subjectRes = R.string.plannedEndDate).apply { hide() }


private fun PunchClockFragment.updateMediaSection(state: DetailViewState) {
    // With no bookable, the header's text resource falls back to 0.
    detailViews.mediaView.header.header.textResource = state.bookable?.serverHeaderText ?: 0
    detailViews.mediaView.header.subheader.text = state.bookable?.lastSyncMediaText
    detailViews.mediaView.header.subheader.showIf(Prefs.showSyncTimeStamp)

    // Standalone travel hides the whole media section here. The showIf calls further down still
    // run afterwards, so they set the photos' and label's visibility again.
    if (extras.isStandaloneTravel) {
        detailViews.mediaView.photos.hide()
        detailViews.mediaView.noMediaLabel.hide()
        detailViews.mediaView.header.root.hide()
    }

    detailViews.mediaView.refreshingMediaSpinner.showIf(state.isLoadingMedia)

    val hasFiles = state.serverFiles.isNotEmpty() || state.ownFiles.isNotEmpty()
    // The "no media" label is hidden when files exist, while media is loading, and always for
    // working orders. Example: a project with no files that is not loading shows the label.
    detailViews.mediaView.noMediaLabel.hideIf(hasFiles || state.isLoadingMedia || extras.isWorkingOrder)

    detailViews.mediaView.photos.showIf(hasFiles || extras.isWorkingOrder)
    // The adapter always receives both file lists, even when they are empty or the section is
    // hidden.
    imageViewAdapter.setFromItemList(keys, state.serverFiles, state.ownFiles)

    if (hasFiles) {
        // Having any files marks the FILE bubble type as seen through the view model.
        vm.markTypeAsSeen(NotificationBubbleType.FILE)
    }
}

/**
 * Builds the title TextView. Its top margin is 10dp in split view and 8dp otherwise, with 16dp on
 * both sides.
 */
private fun _LinearLayout.createHeadline(): TextView {
    val headline = textTitle { }
    val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    lp.topMargin = if (context.isSplitViewEnabledInPrefs) dip(10) else dip(8)
    lp.leftMargin = dip(16)
    lp.rightMargin = dip(16)
    headline.layoutParams = lp
    return headline
}

/**
 * A bookable that is not a project yields zero counts, so all three bubbles are hidden.
 */
private fun PunchClockFragment.updateBubbleCounts(bookable: BookableEntity) {
    // Each of the three bubbles (chat row, media header, punch clock documentation counter) is
    // shown only when its count is above zero. Its text comes from the project's
    // notificationsCountTextFor for the matching type.
    val project = (bookable as? ProjectBookable)?.project
    detailViews.apply {
        val notificationCount = project?.chatMessagesCount ?: 0
        val notificationCountText = project?.notificationsCountTextFor(NotificationBubbleType.CHAT)

        chatRow?.notificationCounter?.showIf(notificationCount > 0)
        chatRow?.notificationCounter?.text = notificationCountText

        val bubbleCount = project?.filesCount ?: 0
        val bubbleCountText = project?.notificationsCountTextFor(NotificationBubbleType.FILE)

        mediaView.header.bubbleCount.showIf(bubbleCount > 0)
        mediaView.header.bubbleCount.text = bubbleCountText


        val docBubbleCount = project?.documentsCount ?: 0
        val docBubbleCountText = project?.notificationsCountTextFor(NotificationBubbleType.DOCUMENT)

        // The punch clock media row may be absent, so these calls can do nothing.
        punchClock.mediaRow?.documentationCounter?.showIf(docBubbleCount > 0)
        punchClock.mediaRow?.documentationCounter?.text = docBubbleCountText
    }
}

/**
 * The info row exists only when the screen is a project (going by extras) or a quotation request.
 * It starts with an empty, linkified body and is hidden.
 */
private fun _LinearLayout.createSubjectRow(detailFragment: PunchClockFragment): RowView? {
    return when {
        detailFragment.extras.isProject || detailFragment.keys.isQuotationRequest -> rowView(subjectRes = R.string.workingOrderDetailInfoRowSubject, body = "").apply {
            body.linkify()
            hide()
        }
        else -> null
    }
}

/**
 * Installs the toolbar as the support action bar. The `!!` calls rely on setSupportActionBar
 * having just set it. The title is the fragment type name and the subtitle is the compound key.
 */
private fun PunchClockFragment.setupActionBar(mainActivity: AppCompatActivity, toolbarView: AppToolbar) {
    mainActivity.setSupportActionBar(toolbarView.toolbar)
    mainActivity.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    mainActivity.supportActionBar!!.title = getFragmentTypeName(this)
    mainActivity.supportActionBar!!.subtitle = keys.compoundKey
    // When a single-mode working order is set in prefs, the up indicator is replaced by a menu
    // icon.
    if (Prefs.singleModeWorkingOrder != null) {
        mainActivity.supportActionBar!!.setHomeAsUpIndicator(R.drawable.menu_white)
    }
}

/**
 * Binds the oversizes row. The row is visible only for working orders and projects, and its
 * progress indicator follows isLoading.
 */
private fun PunchClockFragment.updateOversizesRow(row: OversizesRow, headline: String, data: OversizeState) {
    val heads = data.oversizeHeads
    // Positions are gathered across all heads. Example: two heads with 3 and 2 positions give the
    // body "5". A null or empty result shows the "no oversizes" text instead.
    val positions = heads?.flatMap { it.positions }

    row.binding.root.showIf(keys.isWorkingOrder || keys.isProject)

    row.binding.progress.showIf(data.isLoading)

    if (positions.isNullOrEmpty()) {
        row.setBody(getAppString(R.string.noOversizesAvailable))
    } else {
        row.setBody(positions.size.toString())
    }

    // Picking a head needs a permission that depends on the relation type. Any type other than
    // project or working order can never pick a head.
    val canSelect = when (keys.relType) {
        RelType.Project -> can(Permission.adm_oversize_select_head_for_project)
        RelType.WorkingOrder -> can(Permission.adm_oversize_select_head_for_workingorder)
        else -> false
    }

    row.setOnClick {
        // Any non-empty head list goes through the dialog, including a list with a single head.
        // Without the permission or without heads, the record list opens without a chosen head.
        if (canSelect && !heads.isNullOrEmpty()) {
            // Several heads available: let the user pick one before opening the performance records
            SelectOversizeHeadDialog.show(heads, requireActivity()) { head ->
                requireActivity().startAs(ActivityState.PerformanceRecordListState(headline, keys, head, PerformanceRecordList.OriginScreen.DetailView))
            }
        } else {
            requireActivity().startAs(ActivityState.PerformanceRecordListState(headline, keys, originScreen = PerformanceRecordList.OriginScreen.DetailView))
        }
    }
}

/**
 * Expands or collapses the time-control bottom sheet depending on the direction the user drags the
 * scroll view.
 */
fun PunchClockFragment.setupScrollingCallbacks() {
    detailViews.scrollView.setScrollViewCallbacks(object : ObservableScrollViewCallbacks {
        // Remembers whether the sheet was last collapsed by scrolling down. This means each
        // direction change sets the sheet state only once, not on every scroll event.
        var slidingDown = false

        override fun onScrollChanged(scrollY: Int, firstScroll: Boolean, dragging: Boolean) {
            // Only drag events update lastScrollY. After a fling, the next diff is measured from
            // the last dragged position.
            if (dragging) {
                // lastScrollY is a field of the fragment. Example: last 100, now 140 gives diff
                // -40, so the sheet collapses. Going from 140 back to 90 gives +50, so it expands
                // again.
                val diff = lastScrollY - scrollY
                lastScrollY = scrollY

                if (diff > 0) {
                    // scrolled back towards the top, expand the bottom sheet again
                    if (slidingDown) {
                        detailViews.timeControlBottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                        slidingDown = false
                    }
                } else if (diff < 0) {
                    // scrolled further down, collapse the bottom sheet
                    if (!slidingDown) {
                        detailViews.timeControlBottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                        slidingDown = true
                    }
                }
            }
        }

        override fun onDownMotionEvent() {}

        override fun onUpOrCancelMotionEvent(scrollState: ScrollState?) {}
    })
}

/**
 * The kiosk mode row exists only for projects and only for users with the hours_add_kiosk
 * permission. Tapping it starts kiosk mode for the project key.
 */
private fun _LinearLayout.createKioskModeRow(fragment: PunchClockFragment) =
        if (fragment.extras.isProject && can(Permission.hours_add_kiosk)) {
            rowIconText(
                    R.drawable.nfc,
                    subjectRes = R.string.kioskMode,
                    bodyRes = R.string.kioskModeBody,
                    imagesTintList = listOf(R.color.secondaryText),
                    onClick = {
                        fragment.activity?.startAs(ActivityState.KioskState(fragment.extras.ktr))
                    })
        } else null

/**
 * The row is visible only for quotation requests. For other bookables the body text is null.
 */
private fun PunchClockFragment.bindQuotationState(bookable: BookableEntity) {
    detailViews.quotationState?.showIf(keys.isQuotationRequest)
    detailViews.quotationState?.body?.text = (bookable as? RequestBookable)?.requestEntry?.statusValueAsString
}

private fun _LinearLayout.createLinkedQuotationRow() =
        rowIconText(
                R.drawable.book,
                subjectRes = R.string.linkedQuotationRequest,
                bodyRes = R.string.linkedQuotationRequestHint,
                imagesTintList = listOf(R.color.secondaryText))
                .also { it.hide() }

/**
 * Only request bookables return a contact entry. Its name, phone, cell phone and email fill the
 * request contact row through WorkingOrderViewHelper.
 */
private fun PunchClockFragment.bindRequestContactPerson(bookable: BookableEntity) {
    val data = bookable as? RequestBookable
    val entry = data?.requestEntry ?: return

    with(WorkingOrderViewHelper) {
        detailViews.requestContactPerson?.let { setNamePhoneEmailView(it,
                WorkingOrderViewHelper.NamePhoneEmailContent(
                        name = entry.contactName,
                        phone = entry.contactPhone,
                        cellPhone = entry.contactCellPhone,
                        email = entry.contactEmail),
                requireActivity()) }
    }
}

/**
 * The entry point for binding a new state. An IllegalStateException thrown while binding is logged
 * instead of crashing the screen. Sources include requireActivity() after the fragment is
 * detached, error() and unset notNull delegates. Any other exception type still propagates.
 */
fun PunchClockFragment.updateViews(state: DetailViewState) {
    try {
        bindDetailState(this, state)
    } catch (e: IllegalStateException) {
        Log2.e("Updating detail views failed: $e")
    }
}

/**
 * The quotation request state row exists only for quotation requests. Its body is linkified and it
 * starts hidden.
 */
private fun _LinearLayout.createQuotationRequestRow(fragment: PunchClockFragment) =
        if (fragment.keys.isQuotationRequest) rowView(
                subjectRes = R.string.quotationRequestState)
                .apply { body.linkify(); hide() }
        else null

/**
 * A span that replaces the paint typeface both when measuring and when drawing, so text widths are
 * computed with the same font that is drawn.
 */
private class CustomTypefaceSpan(private val typeface: Typeface?) : MetricAffectingSpan() {
    override fun updateDrawState(paint: TextPaint) {
        paint.typeface = typeface
    }
    override fun updateMeasureState(paint: TextPaint) {
        paint.typeface = typeface
    }
}

/**
 * The match-code row exists only for quotation requests. updateMatchCodeRow fills it.
 */
private fun _LinearLayout.createQuotationSubjectRow(fragment: PunchClockFragment) =
        if (fragment.keys.isQuotationRequest) rowView(
                subjectRes = R.string.quotationDetailMatchCodeSubject)
                .apply { hide() }
        else null

/**
 * The request contact row, with phone and email icons, exists only for quotation requests.
 */
private fun _LinearLayout.createContactPersonRow(fragment: PunchClockFragment) =
        if (fragment.keys.isQuotationRequest) rowIconText(
                R.drawable.phone, R.drawable.email,
                subjectRes = R.string.contactPerson,
                imagesTintList = listOf(R.color.secondaryText))
                .apply { hide() }
        else null

/**
 * Attaches a ResourceAdapter, which needs a ScopeActivity host or error() throws. The list height
 * is set to 48dp per name. Example: 4 names give dip(192). The list is visible only when there is
 * at least one resource id.
 */
private fun PunchClockFragment.bindResourcesList(resources: List<Long>, resourcesNames: List<String>) {
    detailViews.resourcesView.rv
            .run {
                adapter = ResourceAdapter(ids = resources,
                        names = resourcesNames,
                        act = activity as? ScopeActivity
                                ?: error("can't get ScopeActivity for class ${ScopeActivity::class}"))
                layoutParams = layoutParams.apply { height = dip(resourcesNames.size * /* row.height */ 48) }
                showIf(resources.isNotEmpty())
            }
}

private fun PunchClockFragment.bindSecurityBox() {
    // Does nothing when the security box row was not built, that is, when the screen is not a
    // project or the user lacks the adm_secbox permission.
    val securityBoxView = detailViews.securityBox ?: return
    // the db query runs in a coroutine on the activity's lifecycle scope
    activity?.lifecycleScope?.launch {
        // The coroutine runs on the activity's lifecycleScope and is cancelled when the activity
        // is destroyed. If no entry exists for the project, the row keeps its "loading" body.
        val entry = SecurityBoxStateEntry.fetchForProject(extras.ktr)
                ?: return@launch
        // The traffic-light icon comes from the entry's color. Its display text and the click that
        // opens the box are set together.
        securityBoxView.setImage(image = entry.getTrafficLightColor().getLightResource())
        securityBoxView.setTextShowAndEnableClick(
                text = entry.getDisplayText(),
                onClick = OpenSecurityBox(this@bindSecurityBox, entry))
    }
}

/**
 * The security box row exists only for projects and only for users with the adm_secbox permission.
 * It starts hidden with a "loading further information" body.
 */
private fun _LinearLayout.createSecurityBoxRow(fragment: PunchClockFragment) =
        if (fragment.extras.isProject && can(Permission.adm_secbox)) rowIconText(
                R.drawable.traffic_none,
                subjectRes = R.string.securityBox,
                bodyRes = R.string.loadingFurtherInformation)
                .apply { hide() }
        else null

/**
 * Builds the media section: the inflated header, whose progress view becomes the refreshing
 * spinner; a hidden "no media" label with 24dp margins; and the photo list.
 */
private fun _LinearLayout.createMediaView(adapter: GalleryShowMoreTileAdapter): MediaView {
    var photos: RecyclerView by Delegates.notNull()
    var refreshingSpinner: ProgressBar by Delegates.notNull()
    val header = createHeaderRow()
    refreshingSpinner = header.progress
    val noMediaLabel = verticalLayout {
        hide()
        bodyRegular { textResource = R.string.noMedia }
                .lparams { horizontalMargin = dip(24); topMargin = dip(24) }
    }.lparams { topMargin = dip(8) }
    relativeLayout {
        photos = createPhotosRecyclerView(this, adapter)
        // When the split-view pref is off, the photo container keeps a minimum height of 96dp even
        // with no photos.
        if (!context.isSplitViewEnabledInPrefs()) minimumHeight = context.dip(96)
    }.lparams(width = matchParent)
    return MediaView(
            header = header,
            noMediaLabel = noMediaLabel,
            photos = photos,
            refreshingMediaSpinner = refreshingSpinner
    )
}

/**
 * The resources section is shown only when the bookable has preplanned resources and the fragment
 * is still attached to a running activity. Null names become empty strings, so names keep their
 * positions next to the ids.
 */
private fun PunchClockFragment.bindPreplannedResources(state: DetailViewState, bookable: BookableEntity) {
    val resources = bookable.preplannedResources
    if (resources.isNotEmpty()) {
        val resourceNames = state.resourcesNames?.map { it.orEmpty() } ?: emptyList()
        if (activity.isNotFinishing && isAdded) {
            detailViews.resourcesView.root.show()
            bindResourcesList(resources, resourceNames)
        }
    }
}

private fun updateToScaffoldListsRow(state: DetailViewState, fragment: PunchClockFragment) {
    // The scaffold-list link needs the adm_scaff_view permission and a frame-contract project.
    // Working orders also need adm_wo_show_scaffold_list. Requests and missing bookables never
    // show it.
    val showButton = when (state.bookable?.bookableType()) {
        is ProjectBookable ->
            can(Permission.adm_scaff_view) && state.project?.isFrameContract == true
        is WoBookable ->
            can(Permission.adm_scaff_view) && state.project?.isFrameContract == true &&
                    can(Permission.adm_wo_show_scaffold_list)
        else -> false
    }

    fragment.detailViews.toScaffoldLists?.show(showButton)

    // The body is filled with the scaffold count and the version count whether the row is visible
    // or not.
    fragment.detailViews.toScaffoldLists?.body?.text = fragment.getString(
        R.string.showScaffoldListBody,
        state.scaffoldsCount,
        state.scaffoldsVersionsCount
    )
}

/**
 * The start-date label depends on the relation type. Any other type gets resource id 0.
 */
private fun _LinearLayout.createStartDateRow(fragment: PunchClockFragment) = rowView(
    subjectRes = when (fragment.keys.relType) {
        RelType.WorkingOrder -> R.string.plannedStart
        RelType.Project -> R.string.projectStartDate
        RelType.QuotationRequest -> R.string.quotationRequestDate
        else -> 0
    }
).apply { layout.hide() }

private fun updateStartDate(
    fragment: PunchClockFragment,
    state: DetailViewState,
    entity: BookableEntity
) {
    fragment.detailViews.startDate?.apply {
        // Chooses the start-date text. Internal entities show the date alone. Entities without a
        // start date get an empty body. A blank planned start shows only the date. Otherwise the
        // result is "<date>, <planned start>", for example "<date>, 08:00".
        body.text = when {
            entity.isInternal -> state.entityStartDate?.toHumanDateNoAbbrevs()
            entity.entityStartDate == null -> ""
            state.plannedStart.isBlank() -> state.entityStartDate?.toHumanDateNoAbbrevs()
            else -> "${state.entityStartDate?.toHumanDateNoAbbrevs()}, ${state.plannedStart}"
        }
        // The row is shown only when the chosen text is not blank, so an entity without a start
        // date hides it.
        showIf(body.text.isNotBlank())
    }
}

/**
 * Creates the document upload row, initially hidden.
 *
 * @return the created row
 */
private fun _LinearLayout.createDocumentUploadRow() = rowView(
    subjectRes = R.string.syncStateDocumentUpload
).apply { hide() }

/**
 * Inflates the media header and attaches it directly to this layout.
 */
private fun _LinearLayout.createHeaderRow(): HeaderSubheaderTextViewWithBubbleBinding =
    HeaderSubheaderTextViewWithBubbleBinding.inflate(LayoutInflater.from(context), this, true)

internal fun PunchClockFragment.asyncUpdateConstructionSiteAddress(initialRowText: String, suffix: String) {
    // Posts the address update to the UI thread. Nothing happens when the fragment has no
    // activity.
    activity?.runOnUiThread { updateConstructionSiteAddress(initialRowText, suffix) }
}

/**
 * Builds a dialog row with a person icon. Tapping it first dismisses the dialog and then opens the
 * employee detail for the given id.
 */
internal fun PunchClockFragment.commercialTechnicalDialogRow(text: String, id: Long?) =
    IconRow(R.drawable.account_circle, text, R.color.secondaryText) {
        it.dismiss()
        openEmployeeDetail(id)
    }

private fun PunchClockFragment.scheduleScrollViewHeightAdjust(
    container: ViewGroup,
    layout: LinearLayout,
    contentLayout: View,
    baseHeight: Int
) {
    // Waits 200ms so that the first layout pass can finish. If the content can still not scroll,
    // it starts the growth loop.
    onUiThreadDelayed(200) {
        if (!detailViews.isScrollViewScrollable(layout)) {
            adjustScrollViewHeight(layout, contentLayout, container, baseHeight)
        }
    }
}

// Grows the minimum height step by step until the scroll view becomes scrollable
private fun PunchClockFragment.adjustScrollViewHeight(
    layout: LinearLayout,
    contentLayout: View,
    container: ViewGroup,
    baseHeight: Int,
    heightExpansion: Int = 0
) {
    // Each step waits 30ms and stops as soon as the scroll view can scroll. Until then, it sets
    // the padding view's minimum height to baseHeight plus 32dp per step. Example: baseHeight 100
    // gives 100, 132, 164 and so on. The function then calls itself with the next step.
    onUiThreadDelayed(30) {
        if (!detailViews.isScrollViewScrollable(layout)) {
            contentLayout.minimumHeight = container.dip(baseHeight + heightExpansion * 32)
            adjustScrollViewHeight(layout, contentLayout, container, baseHeight, heightExpansion + 1)
        }
    }
}
