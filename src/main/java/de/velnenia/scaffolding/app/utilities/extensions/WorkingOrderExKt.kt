package de.velnenia.scaffolding.app.utilities.extensions

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.WorkingOrderEntry
import de.velnenia.scaffolding.app.database.WorkingOrderEntryApiState
import de.velnenia.scaffolding.app.database.scaffolds.ScaffoldEntry
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.ui.workingorderlist.workingOrder.TabPermissions
import de.velnenia.scaffolding.app.utilities.orNullIfBlank

/**
 * Tells which of the [TabPermissions] categories this working order falls into;
 * only planned working orders get one.
 * */
fun WorkingOrderEntry.getTabPermission(): TabPermissions? {
    return when {
        // Any state other than planned gets no tab.
        getWoState() != WorkingOrderEntryApiState.planned -> null
        // Checked before the date, so the user's own orders go to mine even when they are today's;
        // day_overview only gets other staff's orders for today.
        Prefs.pnr in preplannedStaffIds || Prefs.pnr in activeStaffIds -> TabPermissions.mine
        isToday() -> TabPermissions.day_overview
        else -> TabPermissions.all
    }
}

/**Either get the non-empty/non-null name of the customer or the default [R.string.noKname] string.*/
fun WorkingOrderEntry.customerNameOrDefault(): String = customerName.orNullIfBlank() ?: R.string.noKname.s()

/**Looks up the scaffold by this entry's ktr and scaffold list number. */
fun WorkingOrderEntry.scaffoldUnManaged(): ScaffoldEntry? = ScaffoldEntry.fetchScaffoldByIntnr(ktr, scaffoldListNo)
