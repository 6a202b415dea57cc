/*
 * Shows a full-screen dialog where the user picks working-order filters and returns them to the
 * caller. The companion `start` opens it with a preselection and hands the picked filters back
 * through a callback. `createView` must run first, because it assigns the binding that `updateUi`
 * later reads. `updateUi` loads all filters from the DAO in a coroutine and fills the list. Each
 * change in the adapter's selection rewrites the toolbar subtitle.
 */
package de.velnenia.scaffolding.app.ui.fullscreendialogs

import android.content.Context
import android.view.LayoutInflater
import android.view.View

import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.workingorderfilter.WorkingOrderFilterDao
import de.velnenia.scaffolding.app.god.DoneToolbarItem
import de.velnenia.scaffolding.app.god.ResetToolbarItem
import de.velnenia.scaffolding.app.god.ToolbarItem
import de.velnenia.scaffolding.app.utilities.extensions.addDividerDecoration
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.view.setToolbarTitle
import de.velnenia.scaffolding.databinding.DialogWorkingOrderFilterBinding

import kotlinx.coroutines.launch

import logging.Log2

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.internals.AnkoInternals

class WorkingOrderFilterDialog(state: DialogState.WorkingOrderFilter) : UI() {

  private lateinit var binding: DialogWorkingOrderFilterBinding
  /**
   * Starts with the preselected filters and calls back with the full current selection whenever it
   * changes.
   */
  private val adapter =
      WorkingOrderFilterAdapter(state.preselected) { selected ->
        Log2.d("Selected new filters: ${selected.size}")
        updateSubtitle(selected)
      }

  private fun updateSubtitle(selected: List<BasicFilterWrapper>) {
    // Counts the values of all wrappers, not the wrappers: wrappers holding ["A","B"] and ["C"]
    // give "3 • A, B, C".
    val selections = selected.flatMap { it.filterValues }
    val size = selections.size
    val text =
        if (size == 0) {
          getAppString(R.string.woFilterDialogNoValuesSelected)
        } else {
          selections.joinToString()
        }
    act.supportActionBar?.subtitle = "$size • $text"
  }

  /**
   * Done passes the adapter's current selection to `act.done`, which is what `start`'s callback
   * later receives.
   */
  override fun createMenu(act: FullscreenDialogActivity): List<ToolbarItem> =
      listOf(
          ResetToolbarItem { adapter.resetSelection() },
          DoneToolbarItem { act.done(WorkingOrderFilterData(adapter.getSelectedFilters())) })

  override fun createView(ui: AnkoContext<FullscreenDialogActivity>): View {
    ui.setToolbarTitle(R.string.woFilterDialogTitle)

    // Must be assigned before `updateUi`, since the launched coroutine reads this lateinit
    // binding.
    binding = DialogWorkingOrderFilterBinding.inflate(LayoutInflater.from(ui.owner))
    AnkoInternals.addView(ui, binding.root)

    updateUi(ui.owner.lifecycleScope)

    return binding.root
  }

  private fun updateUi(scope: LifecycleCoroutineScope) =
      scope.launch {
        // The list stays empty until this load returns.
        val items = WorkingOrderFilterDao.fetchAllOnce()

        binding.recyclerView.run {
          // Inside `run`, `adapter` is the RecyclerView's own property, so the dialog's adapter
          // needs the qualified `this`.
          adapter = this@WorkingOrderFilterDialog.adapter.also { adapter -> adapter.setItems(items) }
          addDividerDecoration(binding.root.context)
        }

        // Shows the preselection's subtitle once items are in place, before any user change.
        updateSubtitle(adapter.getSelectedFilters())
      }

  companion object {

    fun start(
        ctx: Context,
        preselected: List<BasicFilterWrapper>,
        onFilterSelected: (List<BasicFilterWrapper>) -> Unit
    ) {
      ctx.launchFullscreenDialog(
          DialogState.WorkingOrderFilter(preselected = preselected)) { data ->
            onFilterSelected((data as WorkingOrderFilterData).selected)
          }
    }
  }
}
