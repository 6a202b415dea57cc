/*
 * Handles the list screen's events (results from the detail screen, local broadcasts and item
 * taps), each ending in an adapter update or navigation.
 */
package de.velnenia.scaffolding.app.ui.nkgi.list

import android.app.Activity
import android.content.Intent
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.ui.nkgi.detail.NkgiDetailUi
import de.velnenia.scaffolding.app.utilities.extensions.getString

fun NkgiListUi.handleActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
    when {
        // Only an OK result from the detail request marks a row, and an intent without
        // workingOrderId is ignored.
        requestCode == NkgiDetailUi.REQUEST_NKGI_DETAIL && resultCode == Activity.RESULT_OK -> {
            val workingOrderId = intent?.getStringExtra("workingOrderId") ?: return

            val result = intent.getSerializableExtra("result") as NkgiWOAdapter.WOState
            view.listAdapter?.markWO(workingOrderId, result)
        }
    }
}

fun NkgiListUi.handleLocalIntent(intent: Intent) {
    // Reloads the list and marks the broadcast's order as New.
    viewModel.refreshWorkingOrders()
    val workingOrderId = intent.getString("workingOrderId")

    view.listAdapter?.markWO(workingOrderId, NkgiWOAdapter.WOState.New)
}

fun NkgiListUi.handleItemClick(id: String) {
    act.startAs(ActivityState.NkgiDetailState(id))
}
