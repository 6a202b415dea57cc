/*
 * Feeds the address administration ViewPager2 one AddressAdministerFragment per CustomerType added
 * to tabs. createFragment and getItemCount both read that list, so a page position is an index
 * into it.
 */
package de.velnenia.scaffolding.app.ui.addressadministration.list

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import de.velnenia.scaffolding.app.database.CustomerType
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.utilities.extensions.addIfPermission

class AddressAdministrationPager (act: FragmentActivity) : FragmentStateAdapter(act){

    /**
     * The tabs are built once at construction in this order; if a type is skipped, later ones move
     * forward, so without Supplier position 1 is Address.
     */
    val tabs: List<CustomerType> = mutableListOf<CustomerType>().apply {
        addIfPermission(CustomerType.Customer, Permission.adm_cust)
        addIfPermission(CustomerType.Supplier, Permission.adm_suppliers)
        addIfPermission(CustomerType.Address, Permission.adm_address)
    }

    override fun createFragment(position: Int): Fragment = tabs[position].let { type ->
        AddressAdministerFragment.create(type)
    }

    override fun getItemCount() = tabs.size
}
