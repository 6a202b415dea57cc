/*
 * Holds the inflated list-item binding and exposes its title and two subtitle text views so the
 * adapter can fill them directly.
 */
package de.velnenia.scaffolding.app.ui.addressadministration.list

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.velnenia.scaffolding.databinding.ListItemAdministerAdressesBinding

class CustomerListItemViewHolder(
        val binding: ListItemAdministerAdressesBinding
) : RecyclerView.ViewHolder(binding.root) {
    val title: TextView = binding.title
    val firstSubTitle: TextView = binding.firstSubtitle
    val secondSubTitle: TextView = binding.secondSubtitle
}
