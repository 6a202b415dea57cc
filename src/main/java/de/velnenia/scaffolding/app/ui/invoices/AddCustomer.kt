package de.velnenia.scaffolding.app.ui.invoices

import android.app.Activity
import de.velnenia.scaffolding.app.database.CustomerEntry
import de.velnenia.scaffolding.app.god.ActivityState
import de.velnenia.scaffolding.app.god.startAs
import de.velnenia.scaffolding.app.utilities.orNullIfBlank
import de.velnenia.scaffolding.app.utilities.view.RowIconText
import de.velnenia.scaffolding.app.utilities.view.makeClickableWithRipple

/**
 * Shows the supplier of an invoice or delivery note in [row]; a tap opens the supplier's detail.
 */
fun addCustomer(customer: CustomerEntry, row: RowIconText, act: Activity) {
    val name = customer.displayName.orNullIfBlank() ?: customer.name
    row.body.text = name
    row.layout.makeClickableWithRipple {
        act.startAs(ActivityState.CustomerDetailState(customer.knr, name))
    }
}
