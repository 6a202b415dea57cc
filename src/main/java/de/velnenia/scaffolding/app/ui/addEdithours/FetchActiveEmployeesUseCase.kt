/*
 * Loads active employees from the caller's Realm with a suspending fetch, sorts them and turns
 * them into SearchableTwoLineItem entries. The caller owns the Realm and must keep it open during
 * the call.
 */
package de.velnenia.scaffolding.app.ui.addEdithours

import de.velnenia.scaffolding.app.database.EmployeeEntry
import de.velnenia.scaffolding.app.database.sorted
import de.velnenia.scaffolding.app.database.toSearchableTwoLineItems
import de.velnenia.scaffolding.app.ui.dialogs.SearchableTwoLineItem

import io.realm.Realm

class FetchActiveEmployeesUseCase {
    suspend operator fun invoke(realm: Realm): List<SearchableTwoLineItem<EmployeeEntry>> {
        val activeEmployeesAsync = EmployeeEntry.fetchActiveEmployeesAwait(realm)
        return activeEmployeesAsync.sorted().toSearchableTwoLineItems()
    }
}
