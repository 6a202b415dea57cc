/*
 * Packs a project and its customer into a callback that opens the customer detail screen. The
 * callback starts from the activity captured at construction and builds CustomerDetailState from
 * the project's knr and the customer's search name.
 */
package de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder

import android.app.Activity

import de.velnenia.scaffolding.app.database.CustomerEntry
import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.startAs

private class OpenCustomerDetailForProjectLambda(
    private val activity: Activity,
    private val project: ProjectEntry,
    private val customer: CustomerEntry
) : (Activity) -> Unit {
    /**
     * The target argument is not used, so the launch goes through the captured activity.
     */
    override fun invoke(target: Activity) {
        activity.startAs(
            state = ActivityState.CustomerDetailState(
                project.knr, customer.searchName
            )
        )
    }
}
