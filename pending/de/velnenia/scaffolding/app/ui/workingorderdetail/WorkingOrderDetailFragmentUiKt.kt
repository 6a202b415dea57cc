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

private fun createNoScrollRecyclerView(layout: _LinearLayout): RecyclerView {
    return with(layout) {
        ankoView({ RecyclerView(it) }, theme = 0) {
            layoutManager = NoVerticalScrollLayoutManager(context)
        }.lparams(matchParent, matchParent)
    }
}

private fun PunchClockFragment.showWoStatus(bookable: BookableEntity) {
    val stateName: String? = when (bookable) {
        is WoBookable -> {
            // The string array is indexed by the enum's ordinal, so its entries must stay in the
            // same order as the API state enum; an ordinal past the array's end throws.
            R.array.workingOrderStates.arr()[bookable.wo.getApiStateEnum().ordinal]
        }
        is ProjectBookable -> {
            // A project without a state returns early and leaves the status row as it was.
            bookable.project.projectState()?.asString() ?: return
        }
        else -> {
            Log2.tag(PunchClockFragment::class.java.simpleName).log("found bookable($bookable) but cannot handle it yet")
            // Other bookable types, such as RequestBookable, are only logged and the status row is
            // not changed.
            return
        }
    }
    (this.detailViews.woStatus?.body)?.text = stateName
    this.detailViews.woStatus?.show()
}

private fun createToContactEventRow(layout: _LinearLayout, fragment: PunchClockFragment): RowIconText {
    return layout.rowIconText(
            imageRes = intArrayOf(R.drawable.calendar_text),
            subjectText = "0",
            bodyText = R.string.toContactEvents,
            tint = listOf(R.color.secondaryText),
            onClick = {
                val filter = when (fragment.keys.relType) {
                    // Only projects and quotation requests are filtered by relKey1; other rel
                    // types pass a null filter.
                    RelType.Project -> ContactEventFilter(projectId = fragment.keys.relKey1)
                    RelType.QuotationRequest -> ContactEventFilter(requestId = fragment.keys.relKey1)
                    else -> null
                }
                fragment.activity?.startAs(ActivityState.ContactEventListState(filter))
            }
    ).apply { hide() }
}

private fun createOversizesRow(layout: _LinearLayout): OversizesRow {
    val inflater = layout.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    // attachToParent is true, so the inflated row is already inside layout and must not be added
    // again.
    val binding = RowOversizesBinding.inflate(inflater, layout, true)
    binding.row.apply {
        image.setImageResource(R.drawable.sort_variant_white)
        image.imageTintList = ColorStateList.valueOf(layout.context.getColorRes(R.color.secondaryText))
        subject.setText(R.string.oversizes)
        body.setText(R.string.downloadingInformation)
    }
    // The row starts hidden and is only shown once oversize data has been filled in.
    return OversizesRow(binding).apply { hide() }
}

private fun PunchClockFragment.updateSubTitle(bookableEnum: List<WorkingOrderContent>, bookable: BookableEntity) {
    when (keys.relType) {
        RelType.WorkingOrder, RelType.Project -> {
            // The subtitle is shown only when the ProjectId content preference is enabled.
            if (bookableEnum.containsPref(WorkingOrderContent.ProjectId)) {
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

private fun createLinkedProjectRow(layout: _LinearLayout, fragment: PunchClockFragment): RowView? {
    // Only quotation requests get a linked project row; callers must handle null for every other
    // type.
    return if (fragment.keys.isQuotationRequest()) {
        layout.rowView(labelText = R.string.linkedProject).apply {
            hide()
        }
    } else {
        null
    }
}

private fun createPhotosRecyclerView(layout: _RelativeLayout, adapter: GalleryShowMoreTileAdapter): RecyclerView {
    return with(layout) {
        ankoView({ RecyclerView(it) }, theme = 0) {
            hide()
            layoutManager = adapter.getPhotoLayoutManager(context)
        }.lparams(width = matchParent)
    }
}

private fun PunchClockFragment.updateTeamView(state: DetailViewState) {
    // Holders of adm_employee_attendance skip this update entirely; the team view keeps its
    // previous state.
    if (can(Permission.adm_employee_attendance)) return

    val teamView = detailViews.teamView ?: return
    val bookable = state.bookable ?: return
    val detailViewTeam = bookable.pnrsForDetailView ?: return
    // Any missing piece, or an empty name list, returns early without hiding the team view.
    val names = state.employeeNames.takeUnless { it.isNullOrEmpty() } ?: return

    if (names.isNotNullOrEmpty()) {
        teamView.root.show()
        teamView.header.text = detailViewTeam.prettyTypeString
        teamView.subheader.text = "${R.string.allLastSync.s()}: ${formatLastSynced(bookable)}"
        // The sync time line is visible only while Prefs.showSyncTimeStamp is set, but its text is
        // always updated.
        teamView.subheader.showIf(Prefs.showSyncTimeStamp)
        updateTeamList(detailViewTeam.team, names, detailViewTeam.driverIds)
    }
}

private fun createToScaffoldItemRow(layout: _LinearLayout): RowIconText {
    return layout.rowIconText(
            imageRes = intArrayOf(R.drawable.home_outline),
            bodyText = R.string.toScaffoldItem,
            interactive = false,
            tint = listOf(R.color.secondaryText)
    ).apply { hide() }
}

private fun createResourcesView(layout: _LinearLayout): ResourcesView {
    // These delegates throw if read before assignment; the verticalLayout block runs before the
    // ResourcesView is built, so both are set by then.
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

private fun PunchClockFragment.formatLastSynced(bookable: BookableEntity): String {
    // RequestBookable has no sync time, so its blank string becomes null and falls back to the
    // "never" text, as does any blank lastSynced.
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
