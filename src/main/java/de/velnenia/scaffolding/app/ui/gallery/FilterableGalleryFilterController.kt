/*
 * Fills the rows of a gallery filter screen from the values that can be chosen and the current
 * selection, then hands the chosen filter back to the hosting dialog activity. updateUI calls one
 * update function per row. Each function writes the row's display text, and most also store the
 * raw selected value in the row's tag. Several rows disable clicks when there is nothing, or only
 * one thing, to choose. The map functions build picker lists, each starting with an "all" entry
 * whose value means no filter.
 */
package de.velnenia.scaffolding.app.ui.gallery

import android.app.Activity
import android.content.Context
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.labels.LabelEntry
import de.velnenia.scaffolding.app.ui.dialogs.SearchableItem
import de.velnenia.scaffolding.app.ui.fullscreendialogs.FullscreenDialogActivity
import de.velnenia.scaffolding.app.utilities.jDay
import de.velnenia.scaffolding.app.utilities.orNullIfBlank
import de.velnenia.scaffolding.app.utilities.toHumanReadable
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.views.IconRowView
import org.jetbrains.anko.AnkoContext

fun updateLabelRow(row: IconRowView, availableValues: GalleryFilterAvailableValues, selected: List<LabelEntry>) {
    if (selected.isEmpty()) {
        row.setText(R.string.none)
    } else {
        // Each label shows its display text, then its enum name, then the "not available" string,
        // moving on whenever orNullIfBlank yields null.
        row.setText(selected.joinToString { it.displayText.orNullIfBlank() ?: it.enumName.orNullIfBlank() ?: getAppString(R.string.notAvailable) })
    }
    // This runs after the selection text is set, so with no labels at all the "no labels" text
    // replaces any selected names and the row stops responding to clicks.
    if (availableValues.labelToFileCount.size < 1) {
        row.disableClick()
        row.setText(R.string.noLabelsAvailable)
    }
}

fun updateMimeTypeRow(row: IconRowView, availableValues: GalleryFilterAvailableValues, selected: FilterableGalleryUi.MimeTypeFilter) {
    val size = availableValues.fileTypeValues.size
    if (size >= 1) {
        row.setText(selected.name)
        row.tag = selected.name
        // With only one type there is no choice to make, so the row shows its value but can't be
        // tapped.
        if (size == 1) row.disableClick()
    } else {
        row.disableClick()
        row.setText(R.string.noFilterValuesAvailable)
    }
}

fun updateEndDateRow(ctx: Context, row: IconRowView, availableValues: GalleryFilterAvailableValues, selected: String) {
    row.setText(when {
        // The selected day comes first, then the end of the available range, then the "today"
        // text.
        selected.isNotBlank() -> selected.jDay().toHumanReadable()
        availableValues.dateRange.end.isNotBlank() -> availableValues.dateRange.end.jDay().toHumanReadable()
        else -> getAppString(R.string.today)
    })
    // The tag keeps the raw selection even when it is blank, so a blank tag means no end date was
    // picked.
    row.tag = selected
}

fun updateStartDateRow(ctx: Context, row: IconRowView, availableValues: GalleryFilterAvailableValues, selected: String) {
    row.setText(when {
        selected.isNotBlank() -> selected.jDay().toHumanReadable()
        availableValues.dateRange.start.isNotBlank() -> availableValues.dateRange.start.jDay().toHumanReadable()
        else -> getAppString(R.string.today)
    })
    // As with the end date, a blank tag means no start date was picked.
    row.tag = selected
}

fun updateWorkingOrdersRow(row: IconRowView, availableValues: GalleryFilterAvailableValues, selected: String) {
    // The count includes the leading "all" entry from mapWorkingOrders, so two working orders give
    // 3 and an empty list gives 1.
    val size = availableValues.workingOrders.mapWorkingOrders().size
    if (size >= 1) {
        row.setText(availableValues.getWorkingOrderName(selected))
        row.tag = selected
        if (size == 1) row.disableClick()
    } else {
        row.disableClick()
        row.setText(R.string.noFilterValuesAvailable)
    }
}

fun updateUploaderRow(row: IconRowView, availableValues: GalleryFilterAvailableValues, pnr: Long) {
    val size = availableValues.uploaderValues.size
    if (size >= 1) {
        row.setText(availableValues.getEmployeeNameByPnr(pnr))
        row.tag = pnr
        if (size == 1) row.disableClick()
    } else {
        row.disableClick()
        row.setText(R.string.noFilterValuesAvailable)
    }
}

fun List<WorkingOrderAvailableValue>.mapWorkingOrders(): List<SearchableItem<String>> {
    // The empty id stands for "no working order filter".
    val noFilter = SearchableItem("", getAppString(R.string.all))
    return listOf(noFilter) + map { SearchableItem(it.id, it.title) }
}

fun List<FilterableGalleryUi.Uploader>.mapEmployees(): List<SearchableItem<Long>> {
    // -1L stands for "any uploader", since it is never a real pnr in this list.
    val noFilter = SearchableItem(-1L, getAppString(R.string.all))
    return listOf(noFilter) + map { SearchableItem(it.pnr, it.name) }
}

fun List<FilterableGalleryUi.MimeTypeFilter>.mapMimeTypes(): List<SearchableItem<FilterableGalleryUi.MimeTypeFilter>> {
    // MimeTypeFilter.All serves as the "no filter" choice.
    val noFilter = SearchableItem(FilterableGalleryUi.MimeTypeFilter.All, getAppString(R.string.all))
    return listOf(noFilter) + map { SearchableItem(it, it.name) }
}

fun updateUI(
        ui: AnkoContext<FullscreenDialogActivity>,
        view: FilterableGalleryFilterView,
        availableValues: GalleryFilterAvailableValues,
        selectedValues: FilterableGalleryUi.FilterParcelable) {
    updateWorkingOrdersRow(view.workingOrderRow, availableValues, selectedValues.workingOrderFilter)
    updateUploaderRow(view.employeeRow, availableValues, selectedValues.pnr)
    updateStartDateRow(ui.ctx, view.startDateRow, availableValues, selectedValues.start)
    updateEndDateRow(ui.ctx, view.endDateRow, availableValues, selectedValues.end)
    updateMimeTypeRow(view.mimeTypeRow, availableValues, selectedValues.mimeType)
    updateLabelRow(view.labelRow, availableValues, selectedValues.label)
}

/**
 * The cast throws ClassCastException unless the activity is a FullscreenDialogActivity.
 */
fun applyFilter(activity: Activity, filter: FilterableGalleryUi.FilterParcelable) {
    (activity as FullscreenDialogActivity).done(filter)
}
