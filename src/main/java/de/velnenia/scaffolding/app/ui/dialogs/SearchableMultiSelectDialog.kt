/*
 * Shows a searchable multi-choice list as soon as it is constructed. One LinkedHashSet of chosen
 * items, seeded from preselected, is shared by the adapter's tap listener, the optional select-all
 * button and the positive callback. Because autoDismiss is off, every button closes the dialog
 * itself, and select-all can leave it open.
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
 * Multi-choice picker over a filterable list: taps toggle items, the positive button hands the
 * chosen ones (in list order) to [onSelected]. With [showSelectAll] a neutral button selects all.
 */
class SearchableMultiSelectDialog<T>(
    activity: Context,
    title: String,
    description: String? = null,
    items: List<SearchableItem<T>>,
    preselected: List<T> = emptyList(),
    showSelectAll: Boolean = false,
    onSelected: (List<T>) -> Unit
) {
    /**
     * Resolves the string resource and delegates to the primary constructor.
     */
    constructor(
        activity: Context,
        @StringRes title: Int,
        description: String? = null,
        items: List<SearchableItem<T>>,
        preselected: List<T> = emptyList(),
        showSelectAll: Boolean = false,
        onSelected: (List<T>) -> Unit
    ) : this(activity, activity.getString(title), description, items, preselected, showSelectAll, onSelected)

    private val selection = LinkedHashSet(preselected)
    /**
     * lateinit because the select-all callback refers to the adapter before it is assigned; that
     * callback can only fire after the adapter is set and the dialog is shown.
     */
    private lateinit var adapter: FilterableTwoTextAdapter<T>

    val dialog: MaterialDialog

    init {
        val builder = MaterialDialog.Builder(activity)
            .title(title)
            .customView(R.layout.dialog_filter_recyclerview, false)
            .positiveText(R.string.select)
            .negativeText(R.string.cancel)
            .autoDismiss(false)
            .onPositive { d, _ ->
                d.dismiss()
                // The result follows the order of items, not the order of taps, and drops
                // preselected values missing from items. For example, with items A, B, C and taps
                // on C then A, the result is [A, C].
                onSelected(items.map { it.item }.filter { it in selection })
            }
            .onNegative { d, _ -> d.dismiss() }
        description?.let { builder.content(it) }
        if (showSelectAll) {
            // Does not dismiss. It adds every item and rebuilds the rows so that each one shows as
            // selected.
            builder.neutralText(R.string.all).onNeutral { _, _ ->
                selection.addAll(items.map { it.item })
                adapter.update(contents(items))
            }
        }
        dialog = builder.build()

        // Never null here, since the builder was given a custom view.
        val view = dialog.customView!!
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        adapter = FilterableTwoTextAdapter(contents(items), multiSelect = true) { content ->
            // the listener gets the row as it was before the tap
            if (content.isSelected) selection.remove(content.item) else selection.add(content.item)
        }
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
        view.findViewById<EditText>(R.id.editText_filter).onTextChanged { adapter.setQuery(it) }
        dialog.show()
    }

    /**
     * Reads the selection at call time, so each row's checked state mirrors the set.
     */
    private fun contents(items: List<SearchableItem<T>>) =
        items.map { FilterableTextAdapter.Content(it.displayString, item = it.item, isSelected = it.item in selection) }
}
