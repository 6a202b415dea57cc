package de.velnenia.scaffolding.app.utilities

import androidx.lifecycle.LifecycleCoroutineScope
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.BookableEntity
import org.koin.androidx.scope.ScopeActivity

/**
 * The interface used for the <StateBar>.
 * Best used in every Fragment or Activity that should have the StateBar present.
 *
 */
interface StateBar {
    /** It contains the coroutine scope for the StateBar*/
    val coroutineScope: LifecycleCoroutineScope
    /**
     * The Activity that should display the StateBar. */
    var activity_: ScopeActivity
    /** This property holds all views that are a part of the StateBar */
    var views: StateBarViews


    /**
     * No default body, so every implementer must decide what a bookable click does.
     */
    fun clickedBookable(bookable: BookableEntity)

    /**
     * The default behavior when clicked on the team composer icon.
     * Override method to customize.
     */
    fun clickedTeamComposer() {
        // Passes the implementing StateBar itself; overriding this method replaces the dialog call
        // entirely.
        displayTeamInfoDialog()
    }
}
