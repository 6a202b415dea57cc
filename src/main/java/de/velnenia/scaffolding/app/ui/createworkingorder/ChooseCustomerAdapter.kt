/*
 * Supplies customer display names to an auto-complete view, keeping both the full customer list
 * and a filtered subset that decides what the view shows. The base ArrayAdapter is seeded with
 * every name. getCount and getItem are overridden to read visibleCustomers instead, and the filter
 * replaces that list after each query.
 */
package de.velnenia.scaffolding.app.ui.createworkingorder

import android.content.Context
import android.widget.ArrayAdapter
import android.widget.Filter
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.CustomerEntry

class ChooseCustomerAdapter(
    val ctx: Context,
    val customers: List<CustomerEntry>
) : ArrayAdapter<String> (
    ctx,
    R.layout.auto_complete_lines,
    R.id.textView,
    ArrayList(
        customers.map {
            it.displayName
        }
    )
) {
    // Starts as the full list and is replaced only in publishResults, so positions passed to
    // getItem and getItemId refer to this subset.
    private var visibleCustomers = customers

    override fun getCount(): Int {
        return this.visibleCustomers.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItem(position: Int): String {
        return this.visibleCustomers[position].displayName
    }

    private fun createFilter(adapter: ChooseCustomerAdapter): Filter {
        return object : Filter() {
            override fun performFiltering(charSeq: CharSequence?): FilterResults {
                val res = FilterResults()

                // Case-insensitive substring match on displayName. A null constraint becomes an
                // empty string, which every name contains, so all customers pass. For example,
                // names Alpha and Beta with "AL" yield [Alpha] and a count of 1.
                res.values = adapter.customers.filter {
                    it.displayName.contains(charSeq ?: "", ignoreCase = true) }
                res.count = (res.values as List<CustomerEntry>).size
                return res
            }
            override fun publishResults(constraint: CharSequence?, results: FilterResults) {
                // With no matches the view is invalidated, and visibleCustomers keeps its previous
                // contents rather than becoming empty.
                if (results.count == 0) {
                    adapter.notifyDataSetInvalidated()
                } else {
                    adapter.visibleCustomers = results.values as List<CustomerEntry>
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    // A new Filter is built on every call, and it captures this adapter so it can write
    // visibleCustomers back.
    override fun getFilter(): Filter {
        return this.createFilter(this);
    }
}
