/*
 * Supplies the three time-tracking pages: team first, then vehicles in Travel state or tasks
 * otherwise, then the overview, along with matching titles. It also forwards QR scans and search
 * queries to the live page fragments. It finds those fragments by index in the fragment manager's
 * list rather than through getItem.
 */
package de.velnenia.scaffolding.app.ui.timetracking

import android.content.Context
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.network.Team
import de.velnenia.scaffolding.app.utilities.QrCodeHelper
import de.velnenia.scaffolding.app.utilities.extensions.getAppString

class TimeTrackingViewPagerAdapter(val state: FullSizeTimeTrackingActivity.State, val fm: FragmentManager, val ctx: Context) : FragmentPagerAdapter(fm) {

    /**
     * Positions outside 0 to 2 throw, matching getCount of 3.
     */
    override fun getItem(position: Int): Fragment = when (position) {
        0 -> TeamSelectionFragment()
        1 -> when (state) {
            FullSizeTimeTrackingActivity.State.Travel -> TimeTrackingVehicleFragment()
            else -> TaskSelectionFragment()
        }
        2 -> TimeTrackingOverviewFragment()
        else -> throw IllegalStateException("$position is unsupported!")
    }

    override fun getCount(): Int = 3

    override fun getPageTitle(position: Int): CharSequence = when (position) {
        0 -> getAppString(R.string.team)
        1 -> when (state) {
            FullSizeTimeTrackingActivity.State.Travel -> getAppString(R.string.vehicles)
            else -> getAppString(R.string.task)
        }
        2 -> getAppString(R.string.overview)
        else -> throw IllegalStateException("$position is unsupported!")
    }

    /**
     * Indexing assumes the fragment manager lists the pages in page order. as? yields null when
     * the fragment at an index has another type.
     */
    fun getOverviewFragment() = fm.fragments[2] as? TimeTrackingOverviewFragment

    fun getTaskFragment() = fm.fragments[1] as? TaskSelectionFragment

    fun getTeamFragment() = fm.fragments[0] as? TeamSelectionFragment

    fun getVehicleFragment() = fm.fragments[1] as? TimeTrackingVehicleFragment

    /**
     * Employee codes go to the team page together with the initial team. Resource codes are
     * handled only in Travel state and otherwise produce a toast. Other code types are ignored.
     */
    fun onQrCodeScan(decodedCode: Long, initialTeam: Team, codeType: QrCodeHelper.Type) {
        when (codeType) {
            QrCodeHelper.Type.Employees -> getTeamFragment()?.onQrCodeScan(decodedCode, initialTeam)
            QrCodeHelper.Type.Resources -> when (state) {
                FullSizeTimeTrackingActivity.State.Travel -> getVehicleFragment()?.onQrCodeScan(decodedCode)
                else -> Toast.makeText(ctx, R.string.cantScanResourcesOnWork, Toast.LENGTH_SHORT).show()
            }
            else -> {}
        }
    }

    fun onQuery(query: String) {
        // The team page always filters, and the second page filters according to the state.
        getTeamFragment()?.onQuery(query)
        when (state) {
            FullSizeTimeTrackingActivity.State.Travel -> getVehicleFragment()?.onQuery(query)
            FullSizeTimeTrackingActivity.State.Work -> getTaskFragment()?.onQuery(query)
            else -> {}
        }
    }
}
