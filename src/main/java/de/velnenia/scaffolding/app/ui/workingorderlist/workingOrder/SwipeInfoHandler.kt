/*
 * Forwards each swipe event it receives to the fragment's onSwipe handler.
 */
package de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder

import de.velnenia.scaffolding.app.utilities.views.SwipeInfo

internal class SwipeInfoHandler(val fragment: WorkingOrderListFragment) : (SwipeInfo) -> Unit {
    override fun invoke(swipeInfo: SwipeInfo) { fragment.onSwipe(swipeInfo) }
}
