/*
 * Shows a searchable two-line picker as soon as it is constructed. One LinkedHashSet, seeded from
 * selection, is changed by row taps and read by the positive button, which reports the chosen
 * items in list order. onDismissed runs on every close, whether the user selected or cancelled.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import android.content.Context
import android.widget.EditText
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.ui.adapters.list.FilterableTextAdapter
import de.velnenia.scaffolding.app.ui.adapters.list.FilterableTwoTextAdapter
import de.velnenia.scaffolding.app.utilities.extensions.onTextChanged

/**
 * Multi-choice picker over a filterable two-line list; with [singleSelect] a tap replaces the
 * selection. The positive button hands the chosen items (in list order) to [onSelected].
 */
class SearchableTwoLineMultiSelectDialog<T>(
    activity: Context,
    @StringRes title: Int,
    items: List<SearchableTwoLineItem<out T>>,
    selection: List<T> = emptyList(),
    singleSelect: Boolean = false,
    onDismissed: () -> Unit = {},
    onSelected: (List<T>) -> Unit
) {
    // The order of insertion does not matter here, since the result is reordered by items.
    private val selected = LinkedHashSet(selection)

    // Uses the library's default auto-dismiss, so the positive and negative buttons also close the
    // dialog.
    val dialog: MaterialDialog = MaterialDialog.Builder(activity)
        .title(title)
        .customView(R.layout.dialog_filter_recyclerview, false)
        .positiveText(R.string.select)
        .negativeText(R.string.cancel)
        .onPositive { _, _ -> onSelected(items.map { it.item }.filter { it in selected }) }
        .dismissListener { onDismissed() }
        .build()

    init {
        val view = dialog.customView!!
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        val contents = items.map {
            FilterableTextAdapter.Content(it.firstLine, it.secondLine, it.item, it.item in selected, colorLogic = it.colorLogic)
        }
        // In single-select mode, tapping B while A is selected clears the set and adds B, giving
        // {B}. Tapping the already selected A clears the set and then removes A, leaving it empty.
        val adapter = FilterableTwoTextAdapter(contents, multiSelect = !singleSelect) { content ->
            // the listener gets the row as it was before the tap
            if (singleSelect) selected.clear()
            // content.isSelected is the state before the tap, so this line toggles the item.
            if (content.isSelected) selected.remove(content.item) else selected.add(content.item)
        }
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
        view.findViewById<EditText>(R.id.editText_filter).onTextChanged { adapter.setQuery(it) }
        dialog.show()
    }
}
