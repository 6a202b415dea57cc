/*
 * Builds the gallery filter dialog, passing each row's callback to a handler in this class and
 * keeping the current filter in a shared view model. Each handler copies liveFilter with its
 * change and posts the copy through the view model. The observer set up in bindViewModel stores
 * each new value in liveFilter and redraws the rows with updateUI. The toolbar action applies
 * whatever liveFilter holds when pressed. bindViewModel must run before setSelectedValues, because
 * viewModel is lateinit.
 */
package de.velnenia.scaffolding.app.ui.gallery

import android.view.View

import androidx.lifecycle.ViewModelProvider

import de.velnenia.scaffolding.app.database.labels.toSearchableTwoLineItems
import de.velnenia.scaffolding.app.god.ToolbarItem
import de.velnenia.scaffolding.app.ui.dialogs.displayLabelDialog
import de.velnenia.scaffolding.app.ui.fullscreendialogs.DialogState
import de.velnenia.scaffolding.app.ui.fullscreendialogs.FullscreenDialogActivity
import de.velnenia.scaffolding.app.ui.fullscreendialogs.UI
import de.velnenia.scaffolding.app.ui.gallery.FilterableGalleryUi.FilterParcelable
import de.velnenia.scaffolding.app.ui.gallery.FilterableGalleryUi.MimeTypeFilter
import de.velnenia.scaffolding.databinding.DialogGalleryFilterBinding

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.internals.AnkoInternals

class FilterableGalleryFilterUi(private val state: DialogState.GalleryFilter) : UI() {

  private val availableValues = state.availableValues
  private val selectedValues = state.selectedValues
  private val subtitle = state.subtitle

  private lateinit var viewModel: FilterableGalleryFilterViewModel
  private lateinit var view: FilterableGalleryFilterView
  private lateinit var binding: DialogGalleryFilterBinding

  /**
   * The last filter delivered by the observer; every handler builds its update from this value
   * rather than from state.selectedValues.
   */
  internal lateinit var liveFilter: FilterParcelable

  override fun createView(ui: AnkoContext<FullscreenDialogActivity>): View {

    binding = DialogGalleryFilterBinding.inflate(ui.owner.layoutInflater)
    view = FilterableGalleryFilterView(
      workingOrderRow = binding.workingOrders,
      mimeTypeRow = binding.fileType,
      employeeRow = binding.employees,
      startDateRow = binding.startDate,
      endDateRow = binding.endDate,
      labelRow = binding.labels
    )

    FilterableGalleryFilterView.instantiate(
      ui,
      binding,
      subtitle,
      availableValues,
      ::onWorkingOrderChanged,
      ::onEmployeeChanged,
      ::onStartDateChanged,
      ::onEndDateChanged,
      ::onFileTypeChanged,
      ::showLabelDialog,
      ::resetDateRange,
    )

    bindViewModel(ui)

    AnkoInternals.addView(ui, binding.root)

    // Seeds the view model with the filter from the dialog state; the observer then copies it into
    // liveFilter and updates the rows.
    viewModel.setSelectedValues(selectedValues)

    return binding.root
  }

  override fun createMenu(act: FullscreenDialogActivity): List<ToolbarItem> {
    return FilterableGalleryFilterView.inflateMenu {
      applyFilter(act, liveFilter)
    }
  }

  private fun bindViewModel(ui: AnkoContext<FullscreenDialogActivity>) {
    viewModel = ViewModelProvider(ui.owner).get(FilterableGalleryFilterViewModel::class.java)
    viewModel.galleryFilter.observe(ui.owner) {
      onLiveFilterChanged(ui, it)
    }
  }

  private fun onEndDateChanged(endDate: String) {
    // Changing either date clears workingOrderFilter, so a hand-picked range replaces a
    // working-order selection.
    val updated = liveFilter.copy(end = endDate, workingOrderFilter = "")
    viewModel.setSelectedValues(updated)
  }

  private fun showLabelDialog() {
    // Preselects labels by labelId from the current filter; the chosen labels replace the whole
    // label list.
    displayLabelDialog(
      ctx = act,
      items = availableValues.labelToFileCount.toSearchableTwoLineItems(),
      selection = liveFilter.label.map { it.labelId }
    ) {
      val updated = liveFilter.copy(label = it)
      viewModel.setSelectedValues(updated)
    }
  }

  private fun onFileTypeChanged(fileType: MimeTypeFilter) {
    val updated = liveFilter.copy(mimeType = fileType)
    viewModel.setSelectedValues(updated)
  }

  private fun resetDateRange() {
    // Starts from a default FilterParcelable, so this restores the full available date range and
    // also resets every other field to its default.
    val updated = FilterParcelable().copy(
      start = availableValues.dateRange.start,
      end = availableValues.dateRange.end
    )
    viewModel.setSelectedValues(updated)
  }

  private fun onLiveFilterChanged(ui: AnkoContext<FullscreenDialogActivity>, filter: FilterParcelable) {
    liveFilter = filter
    updateUI(ui, view, availableValues, filter)
  }

  private fun onStartDateChanged(startDate: String) {
    val updated = liveFilter.copy(start = startDate, workingOrderFilter = "")
    viewModel.setSelectedValues(updated)
  }

  private fun onEmployeeChanged(pnr: Long?) {
    // A null pnr means no single uploader and is stored as AllUploaderFilter.
    val updated = liveFilter.copy(pnr = pnr ?: FilterableGalleryUi.AllUploaderFilter)
    viewModel.setSelectedValues(updated)
  }

  private fun onWorkingOrderChanged(workingOrder: String?) {
    // Choosing a working order widens the dates back to the full available range, and a null
    // choice becomes an empty string.
    val updated = liveFilter.copy(
      start = availableValues.dateRange.start,
      end = availableValues.dateRange.end,
      workingOrderFilter = workingOrder.orEmpty()
    )
    viewModel.setSelectedValues(updated)
  }
}
