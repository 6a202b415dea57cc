package de.velnenia.scaffolding.app.ui.workingorderdetail

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.database.documentation.RelType
import de.velnenia.scaffolding.app.features.oversizes.ui.PerformanceRecordList
import de.velnenia.scaffolding.app.features.project.NotificationBubbleType
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.network.forbidden
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.prefs.isSplitViewEnabledInPrefs
import de.velnenia.scaffolding.app.ui.detailview.DetailFragmentType
import de.velnenia.scaffolding.app.ui.detailview.DetailViewState
import de.velnenia.scaffolding.app.ui.detailview.OversizeState
import de.velnenia.scaffolding.app.ui.dialogs.CreateScaffoldFromWoDialog
import de.velnenia.scaffolding.app.ui.workingorderdetail.dialogs.SelectOversizeHeadDialog
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableEntity
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.RequestBookable
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.WoBookable
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.hideIf
import de.velnenia.scaffolding.app.utilities.extensions.isNotFinishing
import de.velnenia.scaffolding.app.utilities.extensions.linkify
import de.velnenia.scaffolding.app.utilities.extensions.showIf
import de.velnenia.scaffolding.app.utilities.extensions.startDetailActivity
import de.velnenia.scaffolding.app.utilities.view.AppToolbar
import de.velnenia.scaffolding.app.utilities.view.RowIconText
import de.velnenia.scaffolding.app.utilities.view.textTitle
import de.velnenia.scaffolding.app.views.RowView
import de.velnenia.scaffolding.app.views.rowIconText
import de.velnenia.scaffolding.app.views.rowView
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.textResource

internal fun PunchClockFragment.bindLinkedQuotationRequest(linkedQuotationRequestId: Int) {
    // Skips binding once the activity is finishing.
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
        rowIconText(intArrayOf(R.drawable.account_circle), intro = R.string.projectDetailTechnicalContact, body = listOf(R.color.secondaryText))
            .apply { hide() }

private fun _LinearLayout.createAddressRow(detailFragment: PunchClockFragment): RowIconText =
        rowIconText(intArrayOf(R.drawable.all_google_maps), intro = when (detailFragment.keys.relType) {
            // Quotation requests show the potential customer's address; everything else shows the
            // construction site address.
            RelType.QuotationRequest -> R.string.potentialCustomerAddress
            else -> R.string.constructionSiteAddress
        }, showExtra = false, body = listOf(R.color.secondaryText))
                .apply { hide() }

private fun PunchClockFragment.updateToScaffoldItem(state: DetailViewState) {
    // The row is offered only to users who may transform into a scaffold item but may not open the
    // scaffold list.
    if (can(Permission.adm_wo_transformToScaffoldListItem) && forbidden(Permission.adm_wo_show_scaffold_list)) {
        val project = state.project
        val bookable = state.bookable
        // Applies only to frame-contract projects whose bookable is a working order.
        if (project != null && project.isFrameContract() && bookable is WoBookable) {
            detailViews.toScaffoldItem.apply {
                val last = state.linkedScaffold
                // With no linked scaffold the row opens the creation dialog. Otherwise it shows
                // the scaffold id and location and opens that scaffold's detail.
                if (last == null)
                    setTextShowAndEnableClick(R.string.editWorkingOrderDetailsLinkToScaffoldRowBody) {
                        CreateScaffoldFromWoDialog(bookable.wo, requireActivity())
                    }
                else {
                    setSubject(last.generateId())
                    setTextShowAndEnableClick(last.location) {
                        val params = ActivityState.ScaffoldDetailParams(last.relKeys, last.generateId(), true)
                        activity?.let { startAs(it, ActivityState.ViewScaffoldDetailState(params)) }
                    }
                }
            }
        }
    }
}

private fun _LinearLayout.createCustomerOfficeRow() =
        rowIconText(intArrayOf(R.drawable.all_google_maps, R.drawable.phone), intro = R.string.customerOffice, showExtra = false, body = listOf(R.color.secondaryText))
                .apply { hide() }

private fun PunchClockFragment.updateMatchCodeRow(bookable: BookableEntity) {
    // Only request bookables carry a match code; for any other bookable the row is left untouched.
    val entry = (bookable as? RequestBookable)?.requestEntry ?: return
    detailViews.apply {
        matchCodeRow?.body?.text = entry.matchCode
        // A blank match code hides the row.
        matchCodeRow?.showIf(entry.matchCode.isNotBlank())
    }
}

private fun _LinearLayout.createPlannedEndDateRow() = rowView(head = R.string.plannedEndDate).apply { hide() }


private fun PunchClockFragment.updateMediaSection(state: DetailViewState) {
    detailViews.mediaView.header.header.textResource = state.bookable?.serverHeaderText ?: 0
    detailViews.mediaView.header.subheader.text = state.bookable?.lastSyncMediaText
    detailViews.mediaView.header.subheader.showIf(Prefs.showSyncTimeStamp)

    if (extras.isStandaloneTravel()) {
        detailViews.mediaView.photos.hide()
        detailViews.mediaView.noMediaLabel.hide()
        detailViews.mediaView.header.root.hide()
    }

    detailViews.mediaView.refreshingMediaSpinner.showIf(state.isLoadingMedia())

    val hasFiles = state.serverFiles.isNotEmpty() || state.ownFiles.isNotEmpty()
    // For working orders the empty label stays hidden and the photo grid stays visible even with
    // no files. While media is loading, the label is hidden too.
    detailViews.mediaView.noMediaLabel.hideIf(hasFiles || state.isLoadingMedia() || extras.isWorkingOrder())

    detailViews.mediaView.photos.showIf(hasFiles || extras.isWorkingOrder())
    imageViewAdapter.setFromItemList(keys, state.serverFiles, state.ownFiles)

    // Files are marked as seen only when at least one server or own file exists.
    if (hasFiles) {
        vm.markTypeAsSeen(NotificationBubbleType.FILE)
    }
}

private fun _LinearLayout.createHeadline(): TextView {
    val headline = textTitle { }
    val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    // Split view gets a 10dp top margin instead of 8dp.
    lp.topMargin = if (context.isSplitViewEnabledInPrefs) dip(10) else dip(8)
    lp.leftMargin = dip(16)
    lp.rightMargin = dip(16)
    headline.layoutParams = lp
    return headline
}

/**
 * A bookable that is not a ProjectEntry yields zero counts, so all three bubbles are hidden.
 */
private fun PunchClockFragment.updateBubbleCounts(bookable: BookableEntity) {
    val project = bookable as? ProjectEntry
    detailViews.apply {
        val notificationCount = project?.chatMessagesCount ?: 0
        val notificationCountText = project?.notificationsCountTextFor(NotificationBubbleType.CHAT)

        // Visibility follows the raw count, while the text comes from notificationsCountTextFor.
        chatRow?.notificationCounter?.showIf(notificationCount > 0)
        chatRow?.notificationCounter?.text = notificationCountText

        val bubbleCount = project?.filesCount ?: 0
        val bubbleCountText = project?.notificationsCountTextFor(NotificationBubbleType.FILE)

        mediaView.header.bubbleCount.showIf(bubbleCount > 0)
        mediaView.header.bubbleCount.text = bubbleCountText


        val docBubbleCount = project?.documentsCount ?: 0
        val docBubbleCountText = project?.notificationsCountTextFor(NotificationBubbleType.DOCUMENT)

        punchClock.mediaRow?.documentationCounter?.showIf(docBubbleCount > 0)
        punchClock.mediaRow?.documentationCounter?.text = docBubbleCountText
    }
}

/**
 * Returns null unless this is a project or a quotation request, so callers must handle a missing
 * subject row.
 */
private fun _LinearLayout.createSubjectRow(detailFragment: PunchClockFragment): RowView? {
    val rv = when {
        detailFragment.extras.isProject() || detailFragment.keys.isQuotationRequest() -> rowView(head = R.string.workingOrderDetailInfoRowSubject, body = "").apply {
            body.linkify()
            hide()
        }
        else -> null
    }

    return rv
}

private fun PunchClockFragment.setupActionBar(mainActivity: AppCompatActivity, toolbarView: AppToolbar) {
    mainActivity.setSupportActionBar(toolbarView.toolbar)
    // supportActionBar is non-null right after setSupportActionBar has been given a toolbar.
    mainActivity.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    mainActivity.supportActionBar!!.title = getFragmentTypeName()
    mainActivity.supportActionBar!!.subtitle = keys.compoundKey
    // In single working-order mode the up arrow is replaced by a menu icon.
    if (Prefs.singleModeWorkingOrder != null) {
        mainActivity.supportActionBar!!.setHomeAsUpIndicator(R.drawable.menu_white)
    }
}

/**
 * Body shows the number of positions summed over all heads, not the number of heads: two heads
 * with 3 and 2 positions display "5". Null or empty heads show the no-oversizes text.
 */
private fun PunchClockFragment.updateOversizesRow(row: OversizesRow, headline: String, data: OversizeState) {
    val heads = data.oversizeHeads
    val positions = heads?.flatMap { it.positions }

    row.binding.root.showIf(keys.isWorkingOrder() || keys.isProject())

    row.binding.progress.showIf(data.isLoading())

    if (positions.isNullOrEmpty()) {
        row.setBody(getAppString(R.string.noOversizesAvailable))
    } else {
        row.setBody(positions.size.toString())
    }

    // Only projects and working orders can ever pick a head; every other rel type falls through to
    // false.
    val canSelect = when (keys.relType) {
        RelType.Project -> can(Permission.adm_oversize_select_head_for_project)
        RelType.WorkingOrder -> can(Permission.adm_oversize_select_head_for_workingorder)
        else -> false
    }

    row.setOnClick {
        // A single head is enough to open the picker, as long as the user has the permission for
        // this rel type. Without a head, the list opens with no head chosen.
        if (canSelect && !heads.isNullOrEmpty()) {
            // Several heads available: let the user pick one before opening the performance records
            SelectOversizeHeadDialog.show(heads, requireActivity()) { head ->
                startAs(requireActivity(), ActivityState.PerformanceRecordListState(headline, keys, head, PerformanceRecordList.OriginScreen.DetailView))
            }
        } else {
            startAs(requireActivity(), ActivityState.PerformanceRecordListState(headline, keys, originScreen = PerformanceRecordList.OriginScreen.DetailView))
        }
    }
}
