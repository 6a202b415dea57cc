/*
 * Shows a searchable single-choice list as soon as it is constructed. The dialog has no positive
 * button: a tap on a row closes it and reports the item, while cancel reports nothing. A "nothing
 * found" label tracks whether the filtered list is empty.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.ui.adapters.list.FilterableTextAdapter
import de.velnenia.scaffolding.app.utilities.extensions.onTextChanged

/**
 * Single-choice picker over a filterable one-line list; a tap hands the item to [onSelected] and
 * closes the dialog. The [selected] item is highlighted.
 */
class SearchableTextDialog<T>(
    activity: Context,
    title: String,
    items: List<SearchableItem<T>>,
    selected: T? = null,
    onSelected: (T) -> Unit
) {
    constructor(
        activity: Context,
        @StringRes title: Int,
        items: List<SearchableItem<T>>,
        selected: T? = null,
        onSelected: (T) -> Unit
    ) : this(activity, activity.getString(title), items, selected, onSelected)

    /**
     * Cancel is the only button; picking an item happens through the rows.
     */
    val dialog: MaterialDialog = MaterialDialog.Builder(activity)
        .title(title)
        .customView(R.layout.dialog_filter_recyclerview, false)
        .negativeText(R.string.cancel)
        .build()

    init {
        val view = dialog.customView!!
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        val nothingFound = view.findViewById<TextView>(R.id.nothingFound)
        // Highlighting compares items with equals, so a null selected highlights only a null item.
        val contents = items.map { FilterableTextAdapter.Content(it.displayString, item = it.item, isSelected = it.item == selected) }
        // Dismisses before calling onSelected, so the callback runs with the dialog already
        // closing.
        val adapter = FilterableTextAdapter(contents, R.layout.list_item_dynamic_lines_secondary) {
            dialog.dismiss()
            onSelected(it.item)
        }
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
        // At first the label depends only on the full list, since no query has been applied yet.
        nothingFound.visibility = if (contents.isEmpty()) View.VISIBLE else View.GONE
        view.findViewById<EditText>(R.id.editText_filter).onTextChanged {
            adapter.setQuery(it)
            // After each query, the label follows the rows the adapter still displays; for
            // example, a query matching nothing shows it.
            nothingFound.visibility = if (adapter.displayed.isEmpty()) View.VISIBLE else View.GONE
        }
        dialog.show()
    }
}
