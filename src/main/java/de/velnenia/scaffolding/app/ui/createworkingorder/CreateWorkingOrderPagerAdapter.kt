/*
 * Builds the tab pages of the working-order creation screen and hands the fragments it creates to
 * CreateWorkingOrderActivity. A lazily built list of FragmentType values fixes the order and
 * number of pages, and getItem, getPageTitle and the lookup helpers all index into that same list.
 * The Detail, Team and Resources fragments are stored on the activity as they are created. The
 * Photos page appears only after setProject appends it and notifies the pager.
 */
package de.velnenia.scaffolding.app.ui.createworkingorder

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import de.velnenia.scaffolding.app.activity.createworkingorder.ChooseCustomerFragment
import de.velnenia.scaffolding.app.activity.createworkingorder.CreateWorkingOrderActivity
import de.velnenia.scaffolding.app.activity.manageworkingorders.PickWorkingOrderDetailsFragment
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.ui.photos.MemoryPhotoFragment
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.getStringWithContext
import de.velnenia.scaffolding.R

class CreateWorkingOrderPagerAdapter(
    val activity: CreateWorkingOrderActivity,
    fm: FragmentManager,
    private val hideCustomerPage: Boolean
) : FragmentPagerAdapter(fm) {

    private var project: ProjectEntry? = null

    /**
     * Order is ChooseCustomer (unless hideCustomerPage is set), Detail, Team, Resources. Photos is
     * only appended at the end by setProject. With the customer page shown Team sits at index 2,
     * and without it at index 1.
     */
    private val pages by lazy {
        val list = mutableListOf<FragmentType>()
        if (!hideCustomerPage) list.add(FragmentType.ChooseCustomer)
        list.add(FragmentType.Detail)
        list.add(FragmentType.Team)
        list.add(FragmentType.Resources)
        list
    }

    /**
     * Lets the activity configure the photo fragment before the pager attaches it.
     */
    private fun createPhotosFragment(): Fragment {
        val f = MemoryPhotoFragment()
        activity.initializePhotoView(f)
        return f
    }

    fun getItems(): List<FragmentType> {
        return pages
    }

    /**
     * Called by the pager whenever a page fragment must be created, so each call overwrites the
     * activity's reference for that page type.
     */
    override fun getItem(i: Int): Fragment {
        val p = pages[i]
        return when (p) {
            FragmentType.ChooseCustomer -> ChooseCustomerFragment()
            FragmentType.Detail -> {
                val f = PickWorkingOrderDetailsFragment()
                val s = activity.preselectedDate
                // The Detail fragment gets a planDate argument only when the activity has a
                // preselected date. Otherwise it receives no arguments.
                if(s != null){
                    val args = Bundle()
                    args.putSerializable("planDate",s)
                    f.arguments = args
                }
                    activity.loadingWorkingOrders = f
                    f
                }
            FragmentType.Team -> {
                val f = TeamPrePlanningFragment.init()
                activity.teamFragment = f
                f
            }
            FragmentType.Resources -> {
                val f = ResourcePrePlanningFragment.init()
                activity.resourceFragment = f
                f
            }
            FragmentType.Photos -> {
                createPhotosFragment()
            }
        }
    }


    override fun getPageTitle(i: Int): CharSequence {
        val p = pages[i]
        return when (p) {
            FragmentType.ChooseCustomer ->
                R.string.customerProject.getStringWithContext(activity)
            FragmentType.Detail ->
                R.string.title_workorder_detail.getStringWithContext(activity)
            FragmentType.Team ->
                R.string.team.getStringWithContext(activity)
            FragmentType.Resources ->
                R.string.resources.getAppString()
            FragmentType.Photos ->
                R.string.photos.getStringWithContext(activity)
        }
    }

    /**
     * Returns -1 when the type is not in the list, for example ChooseCustomer when
     * hideCustomerPage is true, or Photos before setProject.
     */
    fun getTabPositionOf(type: FragmentType): Int {

        return pages.indexOf(type)
    }

    override fun getCount(): Int {
        return pages.size
    }

    fun hasChooseCustomerPage(): Boolean = pages.contains(FragmentType.ChooseCustomer)

    fun getItemType(i: Int): FragmentType {
        return pages[i]
    }

    fun setProject(project: ProjectEntry){
        this.project = project
        // The check keeps repeated calls from adding Photos twice. The first call makes Photos the
        // last page: index 4 with the customer page, or index 3 without it.
        if (!pages.contains(FragmentType.Photos))
            pages.add(FragmentType.Photos)
        notifyDataSetChanged()
    }
}
