/*
 * Bundles the detail screen's views into one value, so they can be passed around together, and
 * checks whether the scroll view's content overflows it. Non-null properties must be supplied when
 * the holder is built; nullable ones must be null-checked before use. The scroll check adds the
 * scroll view's top and bottom padding to the given layout's height and compares the sum with the
 * scroll view's height. For example, a height of 800 against 700+50+60=810 gives true. Android
 * view heights are zero until layout has run, so the check only means something after the views
 * are measured.
 */
package de.velnenia.scaffolding.app.ui.workingorderdetail

import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import de.velnenia.scaffolding.app.utilities.view.RowIconText
import de.velnenia.scaffolding.app.views.RowView
import de.velnenia.scaffolding.databinding.StateBarBinding

/**
 * As a data class, equals, hashCode and copy cover every constructor property, and compare the
 * view objects themselves rather than what they display.
 */
data class DetailFragmentViews(
    val spinner: ProgressBar,
    val headline: TextView,
    val subTitle: TextView,
    val startDate: RowView?,
    val endDate: RowView?,
    val constructionSiteAddress: RowIconText,
    val customerOffice: RowIconText,
    val workDescriptionTask: RowView?,
    val workDescriptionShortText: RowView?,
    val workDescriptionLongText: RowView?,
    val contactPersonView: ContactPersonView,
    val teamView: TeamView?,
    val resourcesView: ResourcesView,
    val toScaffoldLists: RowIconText?,
    val toScaffoldItem: RowIconText,
    val toContactEventList: RowIconText?,
    val mediaView: MediaView,
    val punchClock: PunchClock,
    val coordinatorLayout: CoordinatorLayout,
    val scrollView: ObservableScrollView,
    val timeControlBottomSheetBehavior: BottomSheetBehavior<RelativeLayout>,
    val associatedWorkingOrders: RowIconText,
    val subProjects: SubProjectsRow,
    val linkedQuotationRequest: RowIconText,
    val chatRow: RowIconText?,
    val kioskMode: RowIconText?,
    val info: RowView?,
    val commercialTechnicalView: RowIconText,
    val securityBox: RowIconText?,
    val stateBar: StateBarBinding?,
    val documentationRow: RowView?,
    val toAttendanceReport: RowView?,
    val oversizes: OversizesRow?,
    val quotationState: RowView?,
    val toLinkedProject: RowView?,
    val matchCodeRow: RowView?,
    val requestContactPerson: RowIconText?,
    val woStatus: RowView?
) {
    /**
     * Prueft, ob der Inhalt (inklusive Padding des ScrollViews) hoeher ist als der ScrollView selbst,
     * der ScrollView also scrollbar ist.
     */
    fun isScrollViewScrollable(layout: LinearLayout) =
        (scrollView.height < layout.height + scrollView.paddingTop + scrollView.paddingBottom)

    companion object {
        // This module-internal list of two labels lives in the companion, so all holders share one
        // instance, and its order is the order written here.
        internal val DOCUMENT_FILTER_MASK = listOf("Freitext", "Standard-Mangel")
    }
}
