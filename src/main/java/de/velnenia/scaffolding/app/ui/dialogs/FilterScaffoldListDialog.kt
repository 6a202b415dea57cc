/*
 * Shows a dialog where the user picks a sort order and toggles four boolean flags of a scaffold
 * entry filter. The class keeps its own working filter. Each dropdown pick or switch change
 * replaces that filter through copy() and passes it to the callback at once, so the caller sees
 * every single edit rather than one result on close. The widgets are wired in onShow, after the
 * dialog is displayed. Reset sends the callback a new filter with three flags off.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import android.content.Context
import android.text.InputType
import android.widget.ArrayAdapter
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.scaffolds.ScaffoldEntryFilter
import de.velnenia.scaffolding.app.database.scaffolds.SortOrder
import de.velnenia.scaffolding.app.utilities.extensions.onChecked
import de.velnenia.scaffolding.app.utilities.view.Dialog
import de.velnenia.scaffolding.databinding.DialogFilterScaffoldBinding
import org.jetbrains.anko.layoutInflater

///////////////////////////////////////////////////////////////////////////
// Helper class for a filter dialog for scaffold entries
///////////////////////////////////////////////////////////////////////////
class FilterScaffoldListDialog (
    initialFilter: ScaffoldEntryFilter,
    ctx: Context,
    changed: (ScaffoldEntryFilter) -> Unit
) {

    /**
     * Labels are built once, in enum declaration order, so a list index equals the SortOrder
     * ordinal; the preselection and the click lookup below both rely on this.
     */
    private val sortLabels = SortOrder.values().map(SortOrder::toPrettyString)
    /**
     * Working copy that collects edits: toggling montage and then approved yields one filter
     * carrying both changes.
     */
    private var filter = initialFilter.copy()

    init {
        val binding = DialogFilterScaffoldBinding.inflate(ctx.layoutInflater)

        Dialog.show(ctx) {
            titleRes      = R.string.filterScaffolds
            view          = binding.root
            positiveAction = Dialog.ButtonAction.close()
            neutralAction = Dialog.ButtonAction(R.string.reset){
                // Fields not named here take ScaffoldEntryFilter's constructor defaults.
                changed(ScaffoldEntryFilter(isMontage = false, isDismantling = false, isApproved = false))
            }
            // Initial widget states come from initialFilter, not from the working copy.
            onShow = {
                setupSortDropdown(binding, initialFilter, changed)
                setupSwitches(binding, initialFilter, changed)
            }

        }
    }

    private fun setupSortDropdown(binding: DialogFilterScaffoldBinding, source: ScaffoldEntryFilter, onChanged: (ScaffoldEntryFilter) -> Unit) {
        binding.sortType.setAdapter(
            ArrayAdapter(
                binding.root.context,
                android.R.layout.simple_dropdown_item_1line,
                sortLabels
            )
        )
        // With no input type the field can't be typed into, so it behaves as a pick-only dropdown.
        binding.sortType.inputType = InputType.TYPE_NULL
        // Passing false keeps the adapter from filtering, so all labels stay offered after
        // preselection.
        binding.sortType.setText(sortLabels[source.sortingOrder.ordinal], false)

        // The position maps back by ordinal, e.g. position 1 selects the second SortOrder
        // constant.
        binding.sortType.setOnItemClickListener { _, _, position, _ ->
            filter = filter.copy(sortingOrder = SortOrder.values()[position])
            onChanged(filter)
        }
    }

    private fun setupSwitches(binding: DialogFilterScaffoldBinding, source: ScaffoldEntryFilter, onChanged: (ScaffoldEntryFilter) -> Unit) {
        // Checked states are set before the listeners below are attached.
        binding.switchShowMontage.isChecked = source.isMontage
        binding.switchShowDismantling.isChecked = source.isDismantling
        binding.switchShowApproved.isChecked = source.isApproved
        binding.switchShowAggregated.isChecked = source.showAggregatedList

        // Each switch changes only its own field and keeps the earlier edits, then reports the
        // whole filter.
        binding.switchShowMontage.onChecked {
            filter = filter.copy(isMontage = it)
            onChanged(filter)
        }

        binding.switchShowDismantling.onChecked {
            filter = filter.copy(isDismantling = it)
            onChanged(filter)
        }

        binding.switchShowApproved.onChecked {
            filter = filter.copy(isApproved = it)
            onChanged(filter)
        }

        binding.switchShowAggregated.onChecked {
            filter = filter.copy(showAggregatedList = it)
            onChanged(filter)
        }
    }
}
