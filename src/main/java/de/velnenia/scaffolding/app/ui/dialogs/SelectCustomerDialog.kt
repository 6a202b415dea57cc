/*
 * Shows a filterable list of customers by display name, hands the tapped customer to onSelected
 * and then closes the dialog. The init block builds a MaterialDialog with the filter-and-list
 * layout. setupViews fills the RecyclerView, links the filter text to the adapter's query and
 * swaps in the nothingFound view when no row matches. It then shows the dialog. There is no
 * confirm button: a single tap selects at once.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import android.content.Context
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.CustomerEntry
import de.velnenia.scaffolding.app.ui.adapters.list.FilterableTextAdapter
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.onTextChanged
import de.velnenia.scaffolding.app.utilities.extensions.show

class SelectCustomerDialog(val customers: List<CustomerEntry>, val ctx: Context, private val onSelected: (CustomerEntry) -> Unit) {

    init {
        MaterialDialog
                .Builder(ctx)
                .title(R.string.customersList)
                .customView(R.layout.dialog_filter_recyclerview, false)
                .negativeText(android.R.string.cancel)
                .build()
                .setupViews(this)
    }

    companion object {
        private fun MaterialDialog.setupViews(dialog: SelectCustomerDialog) {
            val view = this.view
            val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
            recyclerView.isNestedScrollingEnabled = false
            recyclerView.layoutManager = LinearLayoutManager(dialog.ctx)

            val data = dialog.customers.map {
                // Every row starts unselected, since a tap acts right away instead of marking a
                // choice.
                FilterableTextAdapter.Content(text = it.displayName, item = it, isSelected = false)
            }

            recyclerView.adapter = FilterableTextAdapter(data, R.layout.list_item_dynamic_lines_secondary, onItemClick = {
                dialog.onSelected(it.item)
                dismiss()
            })

            val filter = this.view.findViewById<EditText>(R.id.editText_filter)
            filter.onTextChanged { searchTerm ->
                val adapter = recyclerView.adapter as FilterableTextAdapter<*>
                adapter.setQuery(searchTerm)

                val nothingFound = this@setupViews.view.findViewById<TextView>(R.id.nothingFound)
                // This is checked after setQuery so displayed reflects the new filter. For
                // example, a term that matches no displayName leaves it empty, which shows
                // nothingFound and hides the list.
                if (adapter.displayed.isEmpty()) {
                    nothingFound.show()
                    recyclerView.hide()
                } else {
                    nothingFound.hide()
                    recyclerView.show()
                }
            }

            show()
        }
    }
}
