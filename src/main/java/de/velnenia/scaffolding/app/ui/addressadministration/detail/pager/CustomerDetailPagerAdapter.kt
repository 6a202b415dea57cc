/*
 * Supplies the pages of a ViewPager2 customer detail screen. The tab list is built once at
 * construction: Customer and Contacts always, DynamicDocumentation and Files only with their
 * permissions, and Projects only when hasProjects is true. Page positions index straight into
 * tabs, so getItemCount and createFragment stay in step.
 */
package de.velnenia.scaffolding.app.ui.addressadministration.detail.pager

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.ui.addressadministration.detail.pager.fragments.ActiveProjectDetailFragment
import de.velnenia.scaffolding.app.ui.addressadministration.detail.pager.fragments.ContactDetailFragment
import de.velnenia.scaffolding.app.ui.addressadministration.detail.pager.fragments.CustomerDetailFragment
import de.velnenia.scaffolding.app.ui.addressadministration.detail.pager.fragments.FilesDetailFragment
import de.velnenia.scaffolding.app.ui.documentation.DocumentListFragment
import de.velnenia.scaffolding.app.utilities.extensions.addIfCondition
import de.velnenia.scaffolding.app.utilities.extensions.addIfPermission

class CustomerDetailPagerAdapter(val act: AppCompatActivity, val customerNo: Long, private val hasProjects: Boolean) :
    FragmentStateAdapter(act) {

    /**
     * The order of adds is the page order. For example, with both permissions but no projects,
     * tabs is Customer, Contacts, DynamicDocumentation, Files, and position 3 gives Files.
     */
    val tabs: List<Tabs> = mutableListOf<Tabs>().apply {
        add(Tabs.Customer)
        add(Tabs.Contacts)

        addIfPermission(Tabs.DynamicDocumentation, Permission.documentation_dynamic)
        addIfCondition(Tabs.Projects, hasProjects)
        addIfPermission(Tabs.Files, Permission.adm_cust_files)
    }

    override fun getItemCount() = tabs.size

    override fun createFragment(position: Int): Fragment {
        // The when covers every Tabs value, so a new enum constant must get a branch here.
        return when (tabs[position]) {
            Tabs.Customer                -> CustomerDetailFragment.init()
            Tabs.Contacts                -> ContactDetailFragment.init()
            // Only the documentation page receives customerNo; the other fragments are created
            // through init() with no arguments.
            Tabs.DynamicDocumentation    -> DocumentListFragment.init(
                DocumentListFragment.Companion.Params.ForCustomerDetail(
                    RelKeys.forCustomer(customerNo), customerNo
                )
            )
            Tabs.Projects                -> ActiveProjectDetailFragment.init()
            Tabs.Files                   -> FilesDetailFragment.init()
        }
    }
}
