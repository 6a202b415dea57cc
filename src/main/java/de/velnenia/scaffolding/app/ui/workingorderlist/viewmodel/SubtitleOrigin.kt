/*
 * Names the list screen or tab a subtitle belongs to: working-order tabs, open or finished
 * filterable lists, internal or external projects, or quotation requests. The companion converts
 * project types and tab permissions into these cases and never throws, falling back to a default
 * instead.
 */
package de.velnenia.scaffolding.app.ui.workingorderlist.viewmodel

import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.TabPermissions
import de.velnenia.scaffolding.app.utilities.analytics.Analytics

sealed class SubtitleOrigin {

    sealed class WorkingOrderFragment : SubtitleOrigin() {
        object All : WorkingOrderFragment()
        object Mine : WorkingOrderFragment()
        object Today : WorkingOrderFragment()
    }

    sealed class FilterableWorkingOrderList : SubtitleOrigin() {
        object Open : FilterableWorkingOrderList()
        object Finished : FilterableWorkingOrderList()
    }

    sealed class Projects : SubtitleOrigin() {
        object Internal : Projects()
        object External : Projects()
    }

    object QuotationRequests : SubtitleOrigin()

    companion object {
        /**
         * Only EXTERNAL yields External; every other project type is treated as Internal.
         */
        fun fromProjectType(type: ProjectEntry.Type): Projects = when (type) {
            ProjectEntry.Type.EXTERNAL -> Projects.External
            else -> Projects.Internal
        }

        fun fromTabPermissions(tabPermissions: TabPermissions): SubtitleOrigin =
            when (tabPermissions) {
                TabPermissions.day_overview -> WorkingOrderFragment.Today
                TabPermissions.mine -> WorkingOrderFragment.Mine
                TabPermissions.all -> WorkingOrderFragment.All
                else -> {
                    Analytics.reportException(
                        IllegalArgumentException(
                            "Unknown tab permission $tabPermissions"
                        )
                    )
                    WorkingOrderFragment.All
                }
            }
    }
}
