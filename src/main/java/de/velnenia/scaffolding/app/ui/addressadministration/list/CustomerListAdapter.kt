/*
 * Shows customer entries in a RecyclerView and turns taps and long presses on a row into actions.
 * update stores a copy of the list and redraws every row. onBindViewHolder fills a
 * CustomerListItemViewHolder with the search name, the display name and the joined address. A tap
 * starts the customer detail state for the row's knr through the passed Activity. A long press
 * opens CustomerLongClickDialog only when the user holds at least one of three administration
 * permissions.
 */
package de.velnenia.scaffolding.app.ui.addressadministration.list

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.CustomerEntry
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.ui.dialogs.CustomerLongClickDialog
import de.velnenia.scaffolding.app.utilities.joinStringParts
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.databinding.ListItemAdministerAdressesBinding

class CustomerListAdapter(private val act: Activity) : RecyclerView.Adapter<CustomerListItemViewHolder>() {

    init {
        setHasStableIds(true)
    }

    /**
     * Indexed by adapter position in onBindViewHolder and getItemId, and replaced as a whole by
     * update.
     */
    var shownCustomers: List<CustomerEntry> = arrayListOf()
    /**
     * Copies the incoming list so later changes to the caller's list do not reach the adapter,
     * then redraws all rows because no diff is computed.
     */
    fun update(newItems: List<CustomerEntry>) {
        shownCustomers = newItems.toList()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomerListItemViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = ListItemAdministerAdressesBinding.inflate(layoutInflater, parent, false)
        return CustomerListItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CustomerListItemViewHolder, position: Int) {
        val item = shownCustomers[position]
        holder.title.text = item.searchName
        holder.firstSubTitle.text = item.displayName
        bindAddress(holder, item)
        holder.itemView.setOnClickListener {
            act.startAs(
                ActivityState.CustomerDetailState(
                    knr = item.knr,
                    customerDisplayName = item.displayName
                )
            )
        }
        holder.itemView.setOnLongClickListener {
            if (hasCustomerPermission()) {
                CustomerLongClickDialog(item, act) {}
            }
            // Returning true consumes the long press even when no dialog opens, so the tap
            // listener does not also fire.
            true
        }
    }

    override fun getItemCount() = shownCustomers.size

    /**
     * Stable ids are enabled in init, so each knr must be unique within the list, or RecyclerView
     * cannot track rows correctly.
     */
    override fun getItemId(position: Int): Long = shownCustomers[position].knr.toLong()

    companion object {
        private fun bindAddress(customerViewHolder: CustomerListItemViewHolder, item: CustomerEntry) {
            // Address, postal code and city go into one line separated by commas, and a blank
            // result shows the noAddress text instead.
            val addressString = joinStringParts(listOf(item.address, item.postalCode, item.city), ", ")

            customerViewHolder.secondSubTitle.text =
                if (addressString.isBlank()) getAppString(R.string.noAddress) else addressString
        }

        private fun hasCustomerPermission(): Boolean {
            val permissions = arrayOf(
                Permission.adm_project_create, Permission.adm_cust_edit, Permission.adm_cust_del
            )
            // Any one of the three permissions is enough; the user does not need all of them.
            return permissions.any { can(it) }
        }
    }
}
