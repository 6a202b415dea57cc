/*
 * Packs a customer number and its customer into a callback that opens the customer detail screen
 * from the activity captured at construction, ignoring the activity passed to invoke.
 */
package de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder

import android.app.Activity

import de.velnenia.scaffolding.app.database.CustomerEntry
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.startAs

/* needs the constructor with parameters, so is NOT an object */
private class OpenCustomerDetailForQuotationRequestLambda(
    private val activity: Activity,
    private val customerNumber: Long,
    private val customer: CustomerEntry
) : (Activity) -> Unit {
    override fun invoke(target: Activity) {
        // The Long customer number is narrowed with toInt(), which keeps only its low 32 bits,
        // before it goes into CustomerDetailState with the customer's search name.
        activity.startAs(
            state = ActivityState.CustomerDetailState(
                customerNumber.toInt(), customer.searchName
            )
        )
    }
}
