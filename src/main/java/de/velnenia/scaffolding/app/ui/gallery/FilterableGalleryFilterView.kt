/*
 * Builds the filter screen of a gallery inside a fullscreen dialog. instantiate attaches click
 * handlers to the rows of a DialogGalleryFilterBinding and sets the toolbar texts, while
 * inflateMenu supplies the toolbar action that applies the filter. Each row reads its current
 * value from its view tag, opens a searchable list or a date picker seeded with that value and the
 * choices in GalleryFilterAvailableValues, and hands the chosen value to a caller callback. Tags
 * are only read here, so the caller must keep them updated for the next dialog to show the current
 * selection. Picking a start date always continues into the end date picker.
 */
package de.velnenia.scaffolding.app.ui.gallery

import androidx.appcompat.app.AppCompatActivity

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.god.RegularToolbarItem
import de.velnenia.scaffolding.app.god.ToolbarItem
import de.velnenia.scaffolding.app.ui.dialogs.SearchableTextDialog
import de.velnenia.scaffolding.app.ui.fullscreendialogs.FullscreenDialogActivity
import de.velnenia.scaffolding.app.ui.gallery.FilterableGalleryUi.MimeTypeFilter
import de.velnenia.scaffolding.app.utilities.DisplayOption
import de.velnenia.scaffolding.app.utilities.convert
import de.velnenia.scaffolding.app.utilities.jDay
import de.velnenia.scaffolding.app.utilities.orNullIfBlank
import de.velnenia.scaffolding.app.utilities.today
import de.velnenia.scaffolding.app.utilities.extensions.displayDatePicker
import de.velnenia.scaffolding.app.utilities.view.makeClickableWithRipple
import de.velnenia.scaffolding.app.utilities.view.setToolbarSubtitle
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import de.velnenia.scaffolding.app.views.IconRowView
import de.velnenia.scaffolding.databinding.DialogGalleryFilterBinding

import org.jetbrains.anko.AnkoContext
import org.joda.time.DateTime

/**
 * Holds the six filter rows as properties, while the companion functions below work on the binding
 * passed to instantiate.
 */
class FilterableGalleryFilterView(
        val workingOrderRow: IconRowView,
        val mimeTypeRow: IconRowView,
        val employeeRow: IconRowView,
        val startDateRow: IconRowView,
        val endDateRow: IconRowView,
        val labelRow: IconRowView
) {

    companion object {

        /**
         * Only registers listeners and toolbar text, so nothing is shown until a row is tapped.
         * The label row just forwards to onLabelClicked and the reset button to onReset, leaving
         * any clearing of rows to the caller.
         */
        fun instantiate(ui: AnkoContext<FullscreenDialogActivity>, binding: DialogGalleryFilterBinding, subtitle: String, availableValues: GalleryFilterAvailableValues, onWorkingOrderChanged: (String?) -> Unit, onUploaderChanged: (Long?) -> Unit, onStartDateChanged: (String) -> Unit, onEndDateChanged: (String) -> Unit, onMimeTypeChanged: (MimeTypeFilter) -> Unit, onLabelClicked: () -> Unit, onReset: () -> Unit) {
            val context = ui.owner

            binding.workingOrders.makeClickableWithRipple { showWorkingOrderDialog(it as IconRowView, availableValues, context, onWorkingOrderChanged) }
            binding.fileType.makeClickableWithRipple { showFileTypeDialog(it as IconRowView, availableValues, context, onMimeTypeChanged) }
            binding.employees.makeClickableWithRipple { showEmployeeDialog(it as IconRowView, context, onUploaderChanged, availableValues) }
            binding.startDate.makeClickableWithRipple { showStartDatePicker(binding.startDate, binding.endDate, context, availableValues, onStartDateChanged, onEndDateChanged) }
            binding.endDate.makeClickableWithRipple {
                // A missing or blank end tag makes the end picker open at today.
                val start = binding.endDate.tag?.toString()?.orNullIfBlank()?.jDay() ?: today()
                showEndDatePicker(start, context, availableValues, onEndDateChanged)
            }
            binding.labels.makeClickableWithRipple { onLabelClicked() }
            binding.reset.setOnClickListener { onReset() }

            ui.setToolbarTitle(R.string.allGallery)
            ui.setToolbarSubtitle(subtitle)
        }

        /**
         * The filter action carries the doFilter label and runs filterCallback when tapped.
         */
        private fun createFilterItem(filterCallback: () -> Unit): ToolbarItem = RegularToolbarItem(R.string.doFilter, click = filterCallback)

        fun inflateMenu(filterCallback: () -> Unit): List<ToolbarItem> = listOf(createFilterItem(filterCallback))

        /**
         * The tag must hold the exact name of a MimeTypeFilter constant, since valueOf throws
         * IllegalArgumentException for any other text; a null tag opens the dialog with no
         * selection.
         */
        private fun showFileTypeDialog(view: IconRowView, values: GalleryFilterAvailableValues, activity: AppCompatActivity, onFileTypeChanged: (MimeTypeFilter) -> Unit) {
            SearchableTextDialog(
                    activity = activity,
                    title = R.string.workingOrders,
                    items = values.fileTypeValues.mapMimeTypes(),
                    selected = view.tag?.toString()?.let { MimeTypeFilter.valueOf(it) },
                    onSelected = onFileTypeChanged
            )
        }

        private fun showWorkingOrderDialog(view: IconRowView, values: GalleryFilterAvailableValues, activity: AppCompatActivity, onWorkingOrderChanged: (String?) -> Unit) {
            SearchableTextDialog(
                    activity = activity,
                    title = R.string.workingOrders,
                    items = values.workingOrders.mapWorkingOrders(),
                    selected = view.tag?.toString(),
                    onSelected = onWorkingOrderChanged)
        }

        /**
         * A tag that is present but not numeric makes toLong throw NumberFormatException before
         * any dialog appears.
         */
        private fun showEmployeeDialog(view: IconRowView, activity: AppCompatActivity, onEmployeeChanged: (Long?) -> Unit, values: GalleryFilterAvailableValues) {
            // The dialog is only shown when the row carries an employee id
            val selectedEmployee = view.tag?.toString()?.orNullIfBlank()?.toLong() ?: return
            SearchableTextDialog(
                    activity = activity,
                    title = R.string.employees,
                    items = values.uploaderValues.mapEmployees(),
                    selected = selectedEmployee,
                    onSelected = onEmployeeChanged)
        }

        private fun showStartDatePicker(startDateView: IconRowView, endDateView: IconRowView, activity: AppCompatActivity, values: GalleryFilterAvailableValues, onStartDateChanged: (String) -> Unit, onEndDateChanged: (String) -> Unit) {
            // Both dates come from the row tags, parsed with jDay, and absent or blank tags fall
            // back to today, so a fresh form opens with start and end both on the current day.
            val startDate = startDateView.tag?.toString()?.orNullIfBlank()?.jDay() ?: today()
            val endDate = endDateView.tag?.toString()?.orNullIfBlank()?.jDay() ?: today()

            // After picking the start date the end date picker follows
            activity.displayDatePicker(startDate, endDate, R.string.datePickerDialogSetStartDate, R.string.allNext) {
                // Dates go back to the callbacks as strings in the ServerDay format, not as
                // DateTime values.
                onStartDateChanged(it.convert(DisplayOption.ServerDay))
                // The end picker is seeded with the end date read before this picker opened, not
                // with the start just picked. For example, with no tags set it opens at today
                // whatever start was chosen.
                showEndDatePicker(endDate, activity, values, onEndDateChanged)
            }
        }

        /**
         * The second date comes from the end of the available date range, parsed with jDay,
         * whereas the start picker passes the end row's tag in that place.
         */
        private fun showEndDatePicker(start: DateTime, activity: AppCompatActivity, values: GalleryFilterAvailableValues, onDateSelected: (String) -> Unit) = activity.displayDatePicker(
                start,
                values.dateRange.end.jDay(),
                R.string.datePickerDialogSetEndDate
        ) { onDateSelected(it.convert(DisplayOption.ServerDay)) }
    }
}
