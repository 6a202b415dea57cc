/*
 * Extension functions on DOSListUi drive the list screen from view-model states. Loading shows the
 * refresh indicator, success hides it, and errors hide it and show a snackbar kept in the shared
 * snackbar field. A manual refresh is confirmed by a dialog before viewModel.refresh() runs.
 * updateViewPager builds the pager adapter on its first call and resubmits tab contents on later
 * calls. onDone packs the selection for the current view type into a result intent and finishes
 * the activity.
 */
package de.velnenia.scaffolding.app.ui.directoryofservices

import android.app.Activity
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.scaffolds.DOSType
import de.velnenia.scaffolding.app.database.scaffolds.DirectoryOfServiceItem
import de.velnenia.scaffolding.app.ui.dialogs.ManualMeasurementDialog
import de.velnenia.scaffolding.app.ui.dialogs.ManualMeasurementInfo
import de.velnenia.scaffolding.app.ui.dialogs.MeasurementValues
import de.velnenia.scaffolding.app.utilities.Duration
import de.velnenia.scaffolding.app.utilities.createSnackbar
import de.velnenia.scaffolding.app.utilities.extensions.intentOf
import de.velnenia.scaffolding.app.utilities.extensions.onNegative_
import de.velnenia.scaffolding.app.utilities.extensions.onPositive_
import de.velnenia.scaffolding.app.utilities.extensions.putMap
import de.velnenia.scaffolding.app.utilities.extensions.showSafe
import logging.Log2

/**
 * Cancelling the dialog hides the refresh indicator, because no load is started.
 */
internal fun DOSListUi.handleRefresh() = MaterialDialog.Builder(act)
        .title(R.string.dosListRefreshDialogTitle)
        .content(R.string.dosListRefreshDialogContent)
        .onPositive_(R.string.dosListRefreshDialogPositive) {
                hideDialog = false
                viewModel.refresh()
            }
        .onNegative_(R.string.cancel) { hideRefreshLayout() }
        .showSafe()

internal fun DOSListUi.search(query: String) {
    viewModel.search(query)
}

internal fun DOSListUi.dismissSnackbar() {
    snackbar?.dismiss()
}

/**
 * Both map shapes go under the same "SELECTED_ITEMS" key, and selectedValues wins when it is not
 * null. For example, MultiSelectFilter passes only selectedItems, so the nested per-type map is
 * stored.
 */
private fun DOSListUi.setResultAndFinish(selectedValues: Map<String, MeasurementValues?>? = null,
                                         measurementInfo: ManualMeasurementInfo? = null,
                                         selectedItems: Map<DOSType, Map<String, MeasurementValues?>>? = null) {
    val intent = intentOf {
        if (selectedValues == null) {
            putMap("SELECTED_ITEMS", selectedItems)
        } else {
            putMap("SELECTED_ITEMS", selectedValues)
        }
        putExtra("MEASUREMENT_INFO", measurementInfo)
        // The view type travels with the result, so the receiver can tell which map shape
        // "SELECTED_ITEMS" holds.
        putExtra("ViewType", viewType)
    }
    // The result must be set before finish(), or the caller will not receive it.
    act.setResult(Activity.RESULT_OK, intent)
    act.finish()
}

internal fun DOSListUi.showRefreshLayout() {
    view.refreshLayout.isRefreshing = true
}

internal fun DOSListUi.hideRefreshLayout() {
    view.refreshLayout.isRefreshing = false
}

internal fun DOSListUi.onLoading() {
    showRefreshLayout()
}

internal fun DOSListUi.onSuccess() {
    hideRefreshLayout()
}

/**
 * A network error uses a Long snackbar, so it dismisses itself.
 */
internal fun DOSListUi.onError(errorMessage: String?) {
    Log2.tag(DOSListUi::class.java.simpleName).error("Error when downloading DirectoryOfServiceItemMapper items: $errorMessage")
    hideRefreshLayout()
    snackbar = act.createSnackbar(R.string.networkErrorTryAgain,
            Duration.Long)
}

/**
 * An Indefinite snackbar stays until dismissSnackbar() runs or the field is replaced.
 */
internal fun DOSListUi.onNoInternet() {
    hideRefreshLayout()
    snackbar = act.createSnackbar(R.string.noInternetConnection,
            Duration.Indefinite)
}

/**
 * Only manual multi-select needs measurement info. When none is passed in, a dialog asks for it
 * and stores the answer later in its callback.
 */
internal fun DOSListUi.onViewCreated(measurementInfo: ManualMeasurementInfo?) {
    if (viewType == DOSListViewType.MultiSelectManual) {
        if (measurementInfo == null) {
            ManualMeasurementDialog.show(act) { info ->
                viewModel.setMeasurementInfo(info)
            }
        } else {
            viewModel.setMeasurementInfo(measurementInfo)
        }
    }
}

internal fun DOSListUi.onDone() {
    // This is null when no adapter has been set yet, and that null is passed on as the selection.
    val values = view.pagerAdapter?.getSelectedValues()
    when (viewType) {
        DOSListViewType.ViewOnly,
        DOSListViewType.MultiSelectPredefined ->
            setResultAndFinish(values)
        DOSListViewType.MultiSelectManual ->
            setResultAndFinish(values, viewModel.measurementInfo.value)
        DOSListViewType.MultiSelectFilter ->
            setResultAndFinish(selectedItems = view.pagerAdapter?.getSelectedItems())
    }
}

/**
 * The adapter is created only on the first call, so selectedItems and tabSelectedPosition take
 * effect only then. Later calls just rebuild each tab's rows, with each row's expand state taken
 * from expandedIds.
 */
internal fun DOSListUi.updateViewPager(tabs: Map<DOSType, List<DirectoryOfServiceItem>>,
                                       tabSelectedPosition: Int?,
                                       selectedItems: Map<DOSType, Map<String, MeasurementValues?>>?,
                                       expandedIds: Set<String>,
                                       onExpandRowClicked: (String) -> Unit) {
    if (view.pagerAdapter == null) {
        view.setPagerAdapter(DOSListUi.Adapter(view.appBar.tabLayout, viewType, selectedItems.orEmpty(), onExpandRowClicked))
        // A null saved position opens the first tab.
        view.viewPager.currentItem = tabSelectedPosition ?: 0
    }
    for ((type, items) in tabs) {
        val dosItemUIs = mutableListOf<DosItemUI>().apply {
            for (item in items) {
                add(DosItemUI(item, if (expandedIds.contains(item.id)) ExpandState.EXPANDED else ExpandState.COLLAPSED))
            }
        }
        view.pagerAdapter?.submit(type, dosItemUIs)
    }
}
