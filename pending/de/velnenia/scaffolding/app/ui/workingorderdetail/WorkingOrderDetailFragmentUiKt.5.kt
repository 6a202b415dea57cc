package de.velnenia.scaffolding.app.ui.workingorderdetail

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan
import android.widget.ProgressBar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks
import com.github.ksoichiro.android.observablescrollview.ScrollState
import com.google.android.material.bottomsheet.BottomSheetBehavior
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.SecurityBoxStateEntry
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.prefs.isSplitViewEnabledInPrefs
import de.velnenia.scaffolding.app.ui.detailview.DetailViewState
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableEntity
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.RequestBookable
import de.velnenia.scaffolding.app.utilities.getDisplayText
import de.velnenia.scaffolding.app.utilities.getLightResource
import de.velnenia.scaffolding.app.utilities.getTrafficLightColor
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.isNotFinishing
import de.velnenia.scaffolding.app.utilities.extensions.linkify
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.extensions.showIf
import de.velnenia.scaffolding.app.utilities.view.RowIconText
import de.velnenia.scaffolding.app.utilities.view.bodyRegular
import de.velnenia.scaffolding.app.utilities.views.WorkingOrderViewHelper
import de.velnenia.scaffolding.app.views.RowView
import de.velnenia.scaffolding.app.views.rowIconText
import de.velnenia.scaffolding.app.views.rowView
import kotlin.properties.Delegates
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.koin.androidx.scope.ScopeActivity

fun PunchClockFragment.setupScrollingCallbacks() {
    detailViews.scrollView.setScrollViewCallbacks(object : ObservableScrollViewCallbacks {
        // Holds the last state written, so the bottom sheet state is set only when the drag
        // direction flips, not on every event.
        var slidingDown = false

        override fun onScrollChanged(scrollY: Int, firstScroll: Boolean, dragging: Boolean) {
            // Only dragged events count. lastScrollY is also updated only here, so the first
            // dragged event spans any scrolling that happened without a drag since.
            if (dragging) {
                // A positive diff means the content moved back up. For example, lastScrollY 300
                // and scrollY 250 give 50. A diff of 0 changes nothing.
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

private fun _LinearLayout.createKioskModeRow(fragment: PunchClockFragment) =
        if (fragment.extras.isProject() && can(Permission.hours_add_kiosk)) {
            rowIconText(
                    icon = intArrayOf(R.drawable.nfc),
                    title = R.string.kioskMode,
                    body = R.string.kioskModeBody,
                    iconColors = listOf(R.color.secondaryText),
                    onClick = {
                        fragment.activity?.startAs(ActivityState.KioskState(fragment.extras.ktr))
                    })
        } else null

private fun PunchClockFragment.bindQuotationState(bookable: BookableEntity) {
    detailViews.quotationState?.showIf(keys.isQuotationRequest())
    // For a non-request bookable the text is set to null.
    detailViews.quotationState?.body?.text = (bookable as? RequestBookable)?.requestEntry?.getStatusValueAsString()
}

private fun _LinearLayout.createLinkedQuotationRow() =
        rowIconText(
                icon = intArrayOf(R.drawable.book),
                title = R.string.linkedQuotationRequest,
                body = R.string.linkedQuotationRequestHint,
                clickable = false,
                iconColors = listOf(R.color.secondaryText))
                .also { it.hide() }

private fun PunchClockFragment.bindRequestContactPerson(bookable: BookableEntity) {
    val data = bookable as? RequestBookable
    // Anything other than a RequestBookable with a requestEntry leaves the contact view unchanged.
    val entry = data?.requestEntry ?: return

    with(WorkingOrderViewHelper) {
        detailViews.requestContactPerson?.setNamePhoneEmailView(
                content = WorkingOrderViewHelper.NamePhoneEmailContent(
                        contactName = entry.contactName,
                        contactPhone = entry.contactPhone,
                        contactCellPhone = entry.contactCellPhone,
                        contactEmail = entry.contactEmail),
                activity = requireActivity())
    }
}

fun PunchClockFragment.updateViews(state: DetailViewState) {
    // Only IllegalStateException is caught and logged. Any other exception still propagates to the
    // caller.
    try {
        bindDetailState(state)
    } catch (e: IllegalStateException) {
        Log { e("Updating detail views failed: $e") }
    }
}

private fun _LinearLayout.createQuotationRequestRow(fragment: PunchClockFragment) =
        if (fragment.keys.isQuotationRequest()) rowView(
                title = R.string.quotationRequestState)
                .apply { body.linkify(); hide() }
        else null

/**
 * Sets the typeface for both measuring and drawing, so the measured width matches the drawn text.
 * A null typeface falls back to the default.
 */
private class CustomTypefaceSpan(private val typeface: Typeface?) : MetricAffectingSpan() {
    override fun updateDrawState(paint: TextPaint) {
        paint.typeface = typeface
    }
    override fun updateMeasureState(paint: TextPaint) {
        paint.typeface = typeface
    }
}

private fun _LinearLayout.createQuotationSubjectRow(fragment: PunchClockFragment) =
        if (fragment.keys.isQuotationRequest()) rowView(
                title = R.string.quotationDetailMatchCodeSubject)
                .apply { hide() }
        else null

private fun _LinearLayout.createContactPersonRow(fragment: PunchClockFragment) =
        if (fragment.keys.isQuotationRequest()) rowIconText(
                icon = intArrayOf(R.drawable.phone, R.drawable.email),
                title = R.string.contactPerson,
                clickable = false,
                iconColors = listOf(R.color.secondaryText))
                .apply { hide() }
        else null

private fun PunchClockFragment.bindResourcesList(resources: List<Long>, resourcesNames: List<String>) {
    detailViews.resourcesView.rv
            .run {
                adapter = ResourceAdapter(preplannedResourceIds = resources,
                        preplannedResourcesNames = resourcesNames,
                        iconMapper = activity as? ScopeActivity
                                ?: error("can't get ScopeActivity for class ${ScopeActivity::class}"))
                // Height is 48dp per name, so three names give 144dp. It is counted from
                // resourcesNames, not from the ids.
                layoutParams = layoutParams.apply { height = dip(resourcesNames.size * /* row.height */ 48) }
                // The list is visible only when there is at least one resource id.
                showIf(resources.isNotEmpty())
            }
}

private fun PunchClockFragment.bindSecurityBox() {
    // Without a security box view, no database query is started.
    val securityBoxView = detailViews.securityBox ?: return
    // the db query runs in a coroutine on the activity's lifecycle scope
    activity?.lifecycleScope?.b {
        val entry = SecurityBoxStateEntry.fetchForProject(extras.ktr)
                ?: return@b
        securityBoxView.setImage(resource = entry.getTrafficLightColor().getLightResource())
        securityBoxView.setTextShowAndEnableClick(
                text = entry.getDisplayText(),
                clickListener = { securityBoxClick(entry) })
    }
}

private fun _LinearLayout.createSecurityBoxRow(fragment: PunchClockFragment) =
        if (fragment.extras.isProject() && can(Permission.adm_secbox)) rowIconText(
                icon = intArrayOf(R.drawable.traffic_none),
                title = R.string.securityBox,
                body = R.string.loadingFurtherInformation)
                .apply { hide() }
        else null

private fun _LinearLayout.createMediaView(adapter: GalleryShowMoreTileAdapter): MediaView {
    // Reading these before assignment throws. Both are set before MediaView is built.
    var photos: RecyclerView by Delegates.notNull()
    var refreshingSpinner: ProgressBar by Delegates.notNull()
    val header = createMediaHeaderBinding()
    refreshingSpinner = header.progress
    // Hidden until there is no media to show.
    val noMediaLabel = verticalLayout {
        hide()
        bodyRegular { textResource = R.string.noMedia }
                .lparams { horizontalMargin = dip(24); topMargin = dip(24) }
    }.lparams { topMargin = dip(8) }
    relativeLayout {
        photos = createPhotosRecyclerView(adapter)
        // The 96dp minimum height applies only when split view is off.
        if (!context.isSplitViewEnabledInPrefs()) minimumHeight = context.dip(96)
    }.lparams(width = matchParent)
    return MediaView(
            binding = header,
            noMediaLabel = noMediaLabel,
            photos = photos,
            refreshingSpinner = refreshingSpinner
    )
}

private fun PunchClockFragment.bindPreplannedResources(state: DetailViewState, bookable: BookableEntity) {
    val resources = bookable.preplannedResources
    if (resources.isNotEmpty()) {
        // Missing names fall back to an empty list, so the list is still bound from the ids alone.
        val resourceNames = state.resourcesNames ?: emptyList()
        // Views are touched only while the fragment is added and its activity is not finishing.
        if (activity.isNotFinishing && isAdded) {
            detailViews.resourcesView.root.show()
            bindResourcesList(resources, resourceNames)
        }
    }
}
