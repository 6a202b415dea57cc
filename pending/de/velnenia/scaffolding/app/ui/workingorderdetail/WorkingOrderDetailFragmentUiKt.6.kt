package de.velnenia.scaffolding.app.ui.workingorderdetail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.documentation.RelType
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.ui.detailview.DetailViewState
import de.velnenia.scaffolding.app.ui.dialogs.IconRow
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableEntity
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.ProjectBookable
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.WoBookable
import de.velnenia.scaffolding.app.utilities.onUiThreadDelayed
import de.velnenia.scaffolding.app.utilities.toHumanDateNoAbbrevs
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.views.rowView
import de.velnenia.scaffolding.databinding.HeaderSubheaderTextViewWithBubbleBinding
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip

private fun updateToScaffoldListsRow(state: DetailViewState, fragment: PunchClockFragment) {
    // A WoBookable also needs the scaffold list permission. A null or other bookable type hides
    // the button.
    val showButton = when (state.bookable?.bookableType()) {
        is ProjectBookable ->
            can(Permission.adm_scaff_view) && state.project?.isFrameContract == true
        is WoBookable ->
            can(Permission.adm_scaff_view) && state.project?.isFrameContract == true &&
                    can(Permission.adm_wo_show_scaffold_list)
        else -> false
    }

    fragment.detailViews.toScaffoldLists?.show(showButton)

    fragment.detailViews.toScaffoldLists?.body?.text = fragment.getString(
        R.string.showScaffoldListBody,
        state.scaffoldsCount,
        state.scaffoldsVersionsCount
    )
}

/**
 * Relation types not listed get title resource 0, and the row starts hidden.
 */
private fun _LinearLayout.createStartDateRow(fragment: PunchClockFragment) = rowView(
    titleRes = when (fragment.keys.relType) {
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
        // An internal entity shows only its start date. Without an entity start date the text is
        // empty. Otherwise a non-blank planned start is appended as "date, plannedStart".
        body.text = when {
            entity.isInternal -> state.entityStartDate?.toHumanDateNoAbbrevs()
            entity.entityStartDate == null -> ""
            state.plannedStart.isBlank() -> state.entityStartDate?.toHumanDateNoAbbrevs()
            else -> "${state.entityStartDate?.toHumanDateNoAbbrevs()}, ${state.plannedStart}"
        }
        // Blank text hides the row, so a missing date leaves no empty row.
        showIf(body.text.isNotBlank())
    }
}

/**
 * Creates the document upload row, initially hidden.
 *
 * @return the created row
 */
private fun _LinearLayout.createDocumentUploadRow() = rowView(
    titleRes = R.string.syncStateDocumentUpload
).apply { hide() }

private fun _LinearLayout.createHeaderRow(): HeaderSubheaderTextViewWithBubbleBinding =
    HeaderSubheaderTextViewWithBubbleBinding.inflate(LayoutInflater.from(context), this, true)

private fun PunchClockFragment.asyncUpdateConstructionSiteAddress(initialRowText: String, suffix: String) {
    // Does nothing once the fragment has no activity.
    activity?.runOnUiThread { updateConstructionSiteAddress(initialRowText, suffix) }
}

private fun PunchClockFragment.commercialTechnicalDialogRow(text: String, id: Long?) =
    IconRow(R.drawable.account_circle, text, R.color.secondaryText) {
        // The dialog is dismissed before the employee detail opens.
        it.dismiss()
        openEmployeeDetail(id)
    }

private fun PunchClockFragment.scheduleScrollViewHeightAdjust(
    container: ViewGroup,
    layout: LinearLayout,
    contentLayout: View,
    baseHeight: Int
) {
    // Checks once after 200 ms and starts growing the content only if the view cannot scroll yet.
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
    // Retries every 30 ms and stops as soon as the scroll view is scrollable.
    onUiThreadDelayed(30) {
        if (!detailViews.isScrollViewScrollable(layout)) {
            // Each retry adds 32 dp to the base height. For example, a baseHeight of 100 at
            // expansion step 2 gives dip(164).
            contentLayout.minimumHeight = container.dip(baseHeight + heightExpansion * 32)
            adjustScrollViewHeight(layout, contentLayout, container, baseHeight, heightExpansion + 1)
        }
    }
}
