package de.velnenia.scaffolding.app.controller.createworkingorder

import androidx.viewpager.widget.ViewPager
import de.velnenia.scaffolding.app.ui.createworkingorder.ResourcePrePlanningFragment
import de.velnenia.scaffolding.app.ui.createworkingorder.TeamPrePlanningFragment

/**
 * A screen with the team and resource preplanning pages, whose search and filter actions go to
 * the page shown.
 */
interface PrePlanningControl {
    var teamFragment: TeamPrePlanningFragment
    var resourceFragment: ResourcePrePlanningFragment
    val viewPager: ViewPager
}
