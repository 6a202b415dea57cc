/*
 * Starts the performance record list for a given head id. It passes the fixed subtitle, the
 * fragment's keys and DetailView as the origin screen.
 */
package de.velnenia.scaffolding.app.ui.workingorderdetail

import de.velnenia.scaffolding.app.features.oversizes.ui.PerformanceRecordList
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.startAs

/**
 * @param fragment Used to start an activity.
 */
class OpenPerformanceRecords(private val fragment: PunchClockFragment, private val subtitle: String) : (String) -> Unit {
    /**
     * requireActivity throws when the fragment is not attached, so invoke this only while it is
     * attached.
     */
    override fun invoke(headId: String) {
        fragment.requireActivity().startAs(
            ActivityState.PerformanceRecordListState(subtitle, fragment.keys, headId, PerformanceRecordList.OriginScreen.DetailView)
        )
    }
}
