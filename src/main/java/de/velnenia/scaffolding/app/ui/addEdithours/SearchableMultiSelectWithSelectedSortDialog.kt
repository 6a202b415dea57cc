/*
 * Shows a searchable multi-select dialog of employee entries, with selected entries at the top and
 * the rest ordered by pnr. Constructing the class builds and shows the dialog at once: init
 * resolves the title and wires the reset and select callbacks, then createDialog builds the
 * dialog, fills the list, hooks up the filter field and sets the button states. selectedItems is
 * shared state: row clicks change it, and the callbacks and button updates read it. filterQuery is
 * set by the filter field and decides whether a click reorders the list.
 */
package de.velnenia.scaffolding.app.ui.addEdithours

import android.content.Context
import android.widget.EditText
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.ui.adapters.list.FilterableTextAdapter
import de.velnenia.scaffolding.app.ui.adapters.list.FilterableTwoTextAdapter
import de.velnenia.scaffolding.app.ui.dialogs.SearchableTwoLineItem
import de.velnenia.scaffolding.app.utilities.hideSoftKeyboard
import de.velnenia.scaffolding.app.utilities.orNullIfBlank
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.getNeutralButton
import de.velnenia.scaffolding.app.utilities.extensions.getPositiveButton
import de.velnenia.scaffolding.app.utilities.extensions.onNeutralIfCondition
import de.velnenia.scaffolding.app.utilities.extensions.onPositive_
import de.velnenia.scaffolding.app.utilities.extensions.onTextChanged
import de.velnenia.scaffolding.app.utilities.extensions.toggle

/**
 * Constructing this class is what shows the dialog. Results come back only through onSelected,
 * which gets an empty list from reset and selectedItems from select.
 */
class SearchableMultiSelectWithSelectedSortDialog(
        ctx: Context,
        @StringRes titleRes: Int? = 0,
        title: String = "",
        items: List<SearchableTwoLineItem<EmployeeEntry>>,
        preselectedItems: List<EmployeeEntry> = emptyList(),
        resetIsVisible: Boolean = false,
        onSelected: (List<EmployeeEntry>) -> Unit
) {

    /**
     * Assigned in setupList before the dialog is shown, so clicks and text changes always find it
     * set.
     */
    private lateinit var dialogAdapter: FilterableTwoTextAdapter<EmployeeEntry>

    /**
     * Starts as a copy of preselectedItems. The select callback passes this list itself to
     * onSelected.
     */
    internal val selectedItems: MutableList<EmployeeEntry> = mutableListOf()
    /**
     * While this is non-empty, row clicks do not re-sort, so the filtered rows keep their order.
     */
    private var filterQuery: String = ""

    init {
        // A non-blank title wins. Otherwise titleRes is used, and a null titleRes throws here.
        val fixTitleText = title.orNullIfBlank() ?: getAppString(titleRes!!)

        val builder = MaterialDialog.Builder(ctx)
                .title(fixTitleText)
                .customView(R.layout.dialog_filter_recyclerview, false)
                .negativeText(R.string.cancel)

        // The reset button is added only when resetIsVisible is true.
        val configuredBuilder = builder
                .onNeutralIfCondition(R.string.reset, resetIsVisible) {
                    onSelected(emptyList())
                }
                .onPositive_(R.string.select) {
                    onSelected(selectedItems)
                }

        // Passes this instance so the companion functions can assign the lateinit adapter and
        // update its private state.
        createDialog(configuredBuilder, this, preselectedItems, items, ctx)
    }

    companion object {

        private fun createDialog(builder: MaterialDialog.Builder, dialog: SearchableMultiSelectWithSelectedSortDialog, preselectedItems: List<EmployeeEntry>, items: List<SearchableTwoLineItem<EmployeeEntry>>, ctx: Context): MaterialDialog {
            val materialDialog = builder.build()

            // customView is set by the builder's customView call, which is why the non-null
            // assertion is used.
            val recyclerView = materialDialog.customView!!.findViewById<RecyclerView>(R.id.recyclerView)
            val editText = materialDialog.customView!!.findViewById<EditText>(R.id.editText_filter)

            setupList(dialog, preselectedItems, items, ctx, materialDialog, recyclerView)
            setupFilterInput(dialog, items, editText)
            updatePositiveButton(materialDialog, dialog)
            updateNeutralButton(materialDialog, dialog)

            materialDialog.show()
            return materialDialog
        }

        private fun setupList(dialog: SearchableMultiSelectWithSelectedSortDialog, preselectedItems: List<EmployeeEntry>, items: List<SearchableTwoLineItem<EmployeeEntry>>, ctx: Context, materialDialog: MaterialDialog, recyclerView: RecyclerView) {
            // Must run before the sort below and before any click, because both read
            // selectedItems.
            dialog.selectedItems.addAll(preselectedItems)
            val contents = items.toContent(preselectedItems).sortBySelectedFirst(preselectedItems)
            recyclerView.layoutManager = LinearLayoutManager(ctx)
            dialog.dialogAdapter = FilterableTwoTextAdapter(contents, true) { content ->
                recyclerView.hideSoftKeyboard()

                // Adds the entry if it is absent and removes it if it is present.
                dialog.selectedItems.toggle(content.item)

                // Re-sorts the full list only while no filter query is active
                if (dialog.filterQuery.isEmpty()) {
                    // Rebuilds from the full items list, so checked flags and order match the
                    // current selection.
                    val newContent = items.toContent(dialog.selectedItems).sortBySelectedFirst(dialog.selectedItems)
                    dialog.dialogAdapter.update(newContent)
                }

                updatePositiveButton(materialDialog, dialog)
                updateNeutralButton(materialDialog, dialog)
            }

            recyclerView.adapter = dialog.dialogAdapter
        }

        private fun List<FilterableTextAdapter.Content<EmployeeEntry>>.sortBySelectedFirst(selectedItems: List<EmployeeEntry>): List<FilterableTextAdapter.Content<EmployeeEntry>> {
            // Selected entries keep their order from the input list. For example, if pnr 3, 1 and
            // 2 come in and 2 is selected, the result is 2, 1, 3.
            val (selected, unselected) = this.partition { selectedItems.contains(it.item) }

            // Only the unselected part is sorted, by pnr in ascending order.
            return selected + unselected.sortedBy { it.item.pnr }
        }

        private fun List<SearchableTwoLineItem<EmployeeEntry>>.toContent(preselectedItems: List<EmployeeEntry>) = this.map {
            // The last argument sets each row's checked state from membership in the given list.
            FilterableTextAdapter.Content(it.firstLine, it.secondLine, it.item, preselectedItems.contains(it.item))
        }

        private fun setupFilterInput(dialog: SearchableMultiSelectWithSelectedSortDialog, items: List<SearchableTwoLineItem<EmployeeEntry>>, editText: EditText) {
            editText.onTextChanged { query ->
                dialog.filterQuery = query
                // Clearing the filter rebuilds the sorted list, so selections made while filtering
                // move to the top.
                if (query.isEmpty()) {
                    val newContent = items.toContent(dialog.selectedItems).sortBySelectedFirst(dialog.selectedItems)
                    dialog.dialogAdapter.update(newContent)
                } else {
                    // A non-empty query only filters the adapter's current contents and does not
                    // rebuild them.
                    dialog.dialogAdapter.setQuery(query)
                }
            }
        }

        private fun updateNeutralButton(materialDialog: MaterialDialog, dialog: SearchableMultiSelectWithSelectedSortDialog) {
            // Enabled only while at least one entry is selected, and updated after every click.
            materialDialog.getNeutralButton().isEnabled = dialog.selectedItems.isNotEmpty()
        }

        private fun updatePositiveButton(materialDialog: MaterialDialog, dialog: SearchableMultiSelectWithSelectedSortDialog) {
            // Same rule as the neutral button, so select can never return an empty list.
            materialDialog.getPositiveButton().isEnabled = dialog.selectedItems.isNotEmpty()
        }
    }
}
